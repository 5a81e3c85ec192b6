/*
 * Generic interface that supplies a result of type P through its one getter; E must itself be a
 * ResultProvider.
 */
package app.core;

public interface ResultProvider<P, E extends ResultProvider> {

    P getResult();
}
