/*
 * Maps a stack trace to the frames ThrowableInfo keeps at each cause level.
 */
package app.core;

interface StackTraceFilter {
	StackTraceElement[] filterStackTrace(StackTraceElement[] trace);
}
