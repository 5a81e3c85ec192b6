package app.core;

/**
 * Stand-in for the project's hidden class table. The first commit reaches many collaborators
 * through this lookup by encoded references; by the project's rule they are not decoded, so
 * every call resolves nothing: it throws an exception whose cause names the reference asked for.
 */
public final class ClassLookup {

	private ClassLookup() {
	}

	public static Object invokeInstance(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassLookup.invokeInstance", first, second, third);
	}

	public static Object lookup(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassLookup.lookup", first, second, third);
	}

	public static Object find(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassLookup.find", first, second, third);
	}

	public static Object resolve(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassLookup.resolve", first, second, third);
	}

	public static Object loadClass(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassLookup.loadClass", first, second, third);
	}
}
