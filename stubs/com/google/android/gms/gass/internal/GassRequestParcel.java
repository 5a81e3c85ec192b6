package com.google.android.gms.gass.internal;

/**
 * Stand-in for the Play services GASS request parcel
 * (com.google.android.gms.gass.internal.GassRequestParcel), which no registry serves: a version
 * and two strings, written and read by app.core.GassRequestParcelCreator.
 */
public class GassRequestParcel {

	/** Version code (parcel id 1). */
	public final int ˏ;
	/** Parcel id 2. */
	public final String ˋ;
	/** Parcel id 3. */
	public final String ˊ;

	public GassRequestParcel(int versionCode, String first, String second) {
		this.ˏ = versionCode;
		this.ˋ = first;
		this.ˊ = second;
	}
}
