package app.core;

/**
 * Builds the failure of the hidden-lookup stand-ins (ClassLookup, ReflectiveBootstrap, ClassResolver,
 * ClassRegistry, ClassTable, DynamicClasses, Obfuscator). Callers wrap each lookup in
 * {@code catch (Throwable e) { throw e.getCause(); }}, so the cause carries the message.
 */
public final class HiddenReference {

	private HiddenReference() {
	}

	public static RuntimeException notDecoded(String lookup, int first, int second, char third) {
		String reference = lookup + "(" + first + ", " + second + ", '\\u" + String.format("%04x", (int) third) + "')";
		return new IllegalStateException(reference,
				new UnsupportedOperationException("hidden reference " + reference + " is not decoded"));
	}
}
