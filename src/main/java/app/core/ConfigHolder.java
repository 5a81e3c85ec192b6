/*
 * Class annotated with n, exposing setters for a name and an enabled flag.
 */
package app.core;

import app.core.n;

@n
public class ConfigHolder {

	public void setName(String name) {}

	public void setEnabled(boolean enabled) {}

}
