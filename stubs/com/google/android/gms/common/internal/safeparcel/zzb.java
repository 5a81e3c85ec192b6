package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stand-in for the Play services safe-parcel writer
 * (com.google.android.gms.common.internal.safeparcel.zzb), which no registry serves; the member
 * names are the ones the app's parcel creators call. An object is an object header (id
 * {@link zza#OBJECT_HEADER} and its byte length) followed by numbered fields. Each field starts
 * with one int: the field id in the low 16 bits and the value's byte length in the high 16
 * bits, or 0xFFFF there and the length in the next int. A null value is either left out or,
 * when asked, written with length 0. {@link zza} reads this back.
 */
public class zzb {

	private zzb() {
	}

	/** Writes an object header with a length to fill in later; returns where the fields start. */
	public static int zzcs(Parcel out) {
		return beginField(out, zza.OBJECT_HEADER);
	}

	/** Closes the object begun at start by filling in its length. */
	public static void zzaj(Parcel out, int start) {
		finishField(out, start);
	}

	public static void zzc(Parcel out, int id, int value) {
		fixedHeader(out, id, 4);
		out.writeInt(value);
	}

	public static void zza(Parcel out, int id, long value) {
		fixedHeader(out, id, 8);
		out.writeLong(value);
	}

	public static void zza(Parcel out, int id, boolean value) {
		fixedHeader(out, id, 4);
		out.writeInt(value ? 1 : 0);
	}

	public static void zza(Parcel out, int id, String value, boolean writeNull) {
		if (value == null) {
			nullField(out, id, writeNull);
			return;
		}
		int start = beginField(out, id);
		out.writeString(value);
		finishField(out, start);
	}

	public static void zza(Parcel out, int id, Bundle value, boolean writeNull) {
		if (value == null) {
			nullField(out, id, writeNull);
			return;
		}
		int start = beginField(out, id);
		out.writeBundle(value);
		finishField(out, start);
	}

	public static void zza(Parcel out, int id, byte[] value, boolean writeNull) {
		if (value == null) {
			nullField(out, id, writeNull);
			return;
		}
		int start = beginField(out, id);
		out.writeByteArray(value);
		finishField(out, start);
	}

	public static void zza(Parcel out, int id, Parcelable value, int flags, boolean writeNull) {
		if (value == null) {
			nullField(out, id, writeNull);
			return;
		}
		int start = beginField(out, id);
		value.writeToParcel(out, flags);
		finishField(out, start);
	}

	/** Writes a list of strings. */
	public static void zzb(Parcel out, int id, List<String> value, boolean writeNull) {
		if (value == null) {
			nullField(out, id, writeNull);
			return;
		}
		int start = beginField(out, id);
		out.writeStringList(value);
		finishField(out, start);
	}

	private static void fixedHeader(Parcel out, int id, int length) {
		out.writeInt((length << 16) | id);
	}

	private static void nullField(Parcel out, int id, boolean writeNull) {
		if (writeNull) {
			fixedHeader(out, id, 0);
		}
	}

	private static int beginField(Parcel out, int id) {
		out.writeInt(zza.LONG_LENGTH | id);
		out.writeInt(0);
		return out.dataPosition();
	}

	private static void finishField(Parcel out, int start) {
		int end = out.dataPosition();
		out.setDataPosition(start - 4);
		out.writeInt(end - start);
		out.setDataPosition(end);
	}
}
