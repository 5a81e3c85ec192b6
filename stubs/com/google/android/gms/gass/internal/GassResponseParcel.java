package com.google.android.gms.gass.internal;

/**
 * Stand-in for the Play services GASS response parcel
 * (com.google.android.gms.gass.internal.GassResponseParcel), which no registry serves: a version
 * and the response bytes, written and read by app.core.GassResponseParcelCreator.
 */
public class GassResponseParcel {

	/** Version code (parcel id 1). */
	public final int ˏ;
	private final byte[] bytes;

	public GassResponseParcel(int versionCode, byte[] bytes) {
		this.ˏ = versionCode;
		this.bytes = bytes;
	}

	/** The response bytes (parcel id 2). */
	public byte[] ॱ() {
		return bytes;
	}
}
