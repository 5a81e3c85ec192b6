/*
 * Checked exception with a message and an optional detail string; getDetail returns null when the
 * one-argument constructor was used.
 */
package app.core;

public class TokenException extends Exception {

	private static final long serialVersionUID = 1L;
	
	private String detail;
	
	public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, String detail) {
        super(message);
        this.detail = detail;
    }

    public String getDetail() {
        return this.detail;
    }
}
