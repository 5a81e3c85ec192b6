/*
 * Copies a throwable's localized message, class name and filtered stack trace, then recurses into
 * its cause, so the chain ends with a null cause.
 */
package app.core;

class ThrowableInfo {
	public ThrowableInfo(Throwable th, StackTraceFilter filter) {
		this.message = th.getLocalizedMessage();
		this.className = th.getClass().getName();
		this.stackTrace = filter.filterStackTrace(th.getStackTrace());
		Throwable cause = th.getCause();
		this.cause = cause != null ? new ThrowableInfo(cause, filter) : null;
	}

	public final String message;
	public final String className;
	public final StackTraceElement[] stackTrace;
	public final ThrowableInfo cause;
}
