/*
 * Checked exception that carries only a message string, with no cause.
 */
package app.core;

public class AppException2 extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException2(String msg) {
		super(msg);
	}	
}
