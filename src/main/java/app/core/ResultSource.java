/*
 * Supplies an AdResult to its holder through a single getter.
 */
package app.core;

public interface ResultSource {

	AdResult getResult();
}
