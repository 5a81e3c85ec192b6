package app.core;

/**
 * Each mode allows native, web or both; no mode disallows both.
 */
public enum NativeWebMode {
	/**
	 * Native allowed, with web as a fallback.
	 */
	NATIVE_WITH_FALLBACK(true, true),

	/**
	 * Native only, web not allowed.
	 */
	NATIVE_ONLY(true, false),

	/**
	 * Web only, native not allowed.
	 */
	WEB_ONLY(false, true);

	public boolean isNativeAllowed() {
		return nativeAllowed;
	}

	public boolean isWebAllowed() {
		return webAllowed;
	}

	private NativeWebMode(boolean nativeAllowed, boolean webAllowed) {
		this.nativeAllowed = nativeAllowed;
		this.webAllowed = webAllowed;
	}

	private final boolean nativeAllowed;
	private final boolean webAllowed;
}
