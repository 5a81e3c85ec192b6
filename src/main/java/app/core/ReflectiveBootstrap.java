package app.core;

/**
 * Stand-in for the project's hidden class table. The first commit reaches many collaborators
 * through this lookup by encoded references; by the project's rule they are not decoded, so
 * every call resolves nothing: it throws an exception whose cause names the reference asked for.
 */
public final class ReflectiveBootstrap {

	private ReflectiveBootstrap() {
	}

	public static Object invokeInstance(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.invokeInstance", first, second, third);
	}

	public static Object loadClass(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.loadClass", first, second, third);
	}

	public static Object findClass(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.findClass", first, second, third);
	}

	public static Object resolveClass(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.resolveClass", first, second, third);
	}

	public static Object lookup(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.lookup", first, second, third);
	}

	public static Object lookupClass(int first, int second, char third) {
		throw HiddenReference.notDecoded("ReflectiveBootstrap.lookupClass", first, second, third);
	}
}
