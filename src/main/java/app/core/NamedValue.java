/*
 * A contract pairing a name with an integer code and a display label; name() has the same
 * signature enum constants already provide.
 */
package app.core;

public interface NamedValue {
    String name();
    int getCode();
    String getLabel();
}
