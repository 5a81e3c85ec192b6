package app.core;

/**
 * Stand-in for the project's hidden class table. The first commit reaches many collaborators
 * through this lookup by encoded references; by the project's rule they are not decoded, so
 * every call resolves nothing: it throws an exception whose cause names the reference asked for.
 */
public final class ClassRegistry {

	private ClassRegistry() {
	}

	public static Object lookup(int first, int second, char third) {
		throw HiddenReference.notDecoded("ClassRegistry.lookup", first, second, third);
	}
}
