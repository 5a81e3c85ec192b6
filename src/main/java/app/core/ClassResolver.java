package app.core;

/**
 * Stand-in for the project's hidden class table. The first commit reaches many collaborators
 * through this lookup by encoded references; by the project's rule they are not decoded, so
 * every call resolves nothing: it throws an exception whose cause names the reference asked for.
 */
public final class ClassResolver {

	private ClassResolver() {
	}

	public static Object resolve(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassResolver.resolve", first, second, third);
	}

	public static Object invokeInstance(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassResolver.invokeInstance", first, second, third);
	}
}
