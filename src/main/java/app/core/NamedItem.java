/*
 * Declares one accessor that returns an item's name as a string.
 */
package app.core;

public interface NamedItem {
	String getName();
}
