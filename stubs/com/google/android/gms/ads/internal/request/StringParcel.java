package com.google.android.gms.ads.internal.request;

/**
 * Stand-in for the Play services ads string parcel
 * (com.google.android.gms.ads.internal.request.StringParcel), which no registry serves: a
 * version and one string, written and read by app.core.StringParcelCreator.
 */
public class StringParcel {

	/** Version code. */
	public final int ˊ;
	/** The string. */
	public final String ॱ;

	public StringParcel(int versionCode, String text) {
		this.ˊ = versionCode;
		this.ॱ = text;
	}
}
