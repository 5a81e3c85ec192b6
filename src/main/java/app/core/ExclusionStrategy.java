package app.core;

/**
 * Decides per class and per field whether it should be skipped.
 */
public interface ExclusionStrategy {

	/**
	 * @param clazz
	 *            the class object that is under test.
	 */
	boolean shouldSkipClass(Class<?> clazz);

	/**
	 * @param f
	 *            the field object that is under test.
	 */
	boolean shouldSkipField(FieldInfo f);

}
