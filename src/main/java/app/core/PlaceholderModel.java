/*
 * Empty class with no fields or methods of its own beyond Object.
 */
package app.core;

public class PlaceholderModel {

}
