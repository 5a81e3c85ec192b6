/*
 * Writes into the shared kind's value a string obtained once by reflectively invoking a static
 * no-argument method, kept in a static field that later instances reuse.
 */
package app.core;

import java.lang.reflect.InvocationTargetException;

public class CachedValueTask extends BaseTask {

	/**
	 * Volatile so the first, unlocked null check sees a value another thread has fully published.
	 */
	private static volatile String cachedValue = null;
	private final static Object lock = new Object();

	public CachedValueTask(ExecutionContext executionContext, String classStr,
			String methodStr, Signals.Kind kind, int numArgs, int releaseVersion) {
		super(executionContext, classStr, methodStr, kind, numArgs, releaseVersion);
	}

	@Override
	protected void loadValue() throws IllegalAccessException, InvocationTargetException {
		kind.value = "E";
		// The value is resolved once and shared by all instances
		if (cachedValue == null) {
			synchronized (lock) {
				if (cachedValue == null) {
					// A null result leaves the cache empty, so the next call invokes the method
					// again.
					cachedValue = (String) method.invoke(null);
				}
			}
		}
		synchronized (kind) {
			kind.value = cachedValue;
		}
		
	}
}
