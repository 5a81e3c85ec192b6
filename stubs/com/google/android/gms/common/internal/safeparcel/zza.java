package com.google.android.gms.common.internal.safeparcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Stand-in for the Play services safe-parcel reader
 * (com.google.android.gms.common.internal.safeparcel.zza), which no registry serves; the member
 * names are the ones the app's parcel creators call. It reads what {@link zzb} writes: an object
 * header, then numbered fields, each one int header (id and length) and its value. A field of
 * length 0 reads as null.
 */
public class zza {

	/** Field id of an object header. */
	static final int OBJECT_HEADER = 0x4F45;
	/** High half of a field header whose length follows in the next int. */
	static final int LONG_LENGTH = 0xFFFF0000;

	private zza() {
	}

	/** Reads an object header; returns the position where the object's fields end. */
	public static int zzcr(Parcel in) {
		int header = zzcq(in);
		if (zzgu(header) != OBJECT_HEADER) {
			throw new ParseException("Expected object header. Got 0x" + Integer.toHexString(header), in);
		}
		int length = length(in, header);
		int start = in.dataPosition();
		int end = start + length;
		if (length < 0 || end > in.dataSize()) {
			throw new ParseException("Size read is invalid start=" + start + " end=" + end, in);
		}
		return end;
	}

	/** Reads the header of the next field. */
	public static int zzcq(Parcel in) {
		return in.readInt();
	}

	/** The field id of a header. */
	public static int zzgu(int header) {
		return header & 0xFFFF;
	}

	/** Skips the value of a field. */
	public static void zzb(Parcel in, int header) {
		int length = length(in, header);
		in.setDataPosition(in.dataPosition() + length);
	}

	public static int zzg(Parcel in, int header) {
		expectLength(in, header, 4);
		return in.readInt();
	}

	public static long zzi(Parcel in, int header) {
		expectLength(in, header, 8);
		return in.readLong();
	}

	public static boolean zzc(Parcel in, int header) {
		expectLength(in, header, 4);
		return in.readInt() != 0;
	}

	public static String zzq(Parcel in, int header) {
		int length = length(in, header);
		if (length == 0) {
			return null;
		}
		int start = in.dataPosition();
		String value = in.readString();
		in.setDataPosition(start + length);
		return value;
	}

	public static Bundle zzs(Parcel in, int header) {
		int length = length(in, header);
		if (length == 0) {
			return null;
		}
		int start = in.dataPosition();
		Bundle value = in.readBundle(zza.class.getClassLoader());
		in.setDataPosition(start + length);
		return value;
	}

	public static byte[] zzt(Parcel in, int header) {
		int length = length(in, header);
		if (length == 0) {
			return null;
		}
		int start = in.dataPosition();
		byte[] value = in.createByteArray();
		in.setDataPosition(start + length);
		return value;
	}

	/** Reads a list of strings. */
	public static ArrayList<String> zzae(Parcel in, int header) {
		int length = length(in, header);
		if (length == 0) {
			return null;
		}
		int start = in.dataPosition();
		ArrayList<String> value = in.createStringArrayList();
		in.setDataPosition(start + length);
		return value;
	}

	/** Reads a nested parcelable with its creator. */
	public static <T extends Parcelable> T zza(Parcel in, int header, Parcelable.Creator<T> creator) {
		int length = length(in, header);
		if (length == 0) {
			return null;
		}
		int start = in.dataPosition();
		T value = creator.createFromParcel(in);
		in.setDataPosition(start + length);
		return value;
	}

	private static int length(Parcel in, int header) {
		if ((header & LONG_LENGTH) == LONG_LENGTH) {
			return in.readInt();
		}
		return header >>> 16;
	}

	private static void expectLength(Parcel in, int header, int expected) {
		int length = length(in, header);
		if (length != expected) {
			throw new ParseException("Expected size " + expected + " got " + length + " (0x"
					+ Integer.toHexString(length) + ")", in);
		}
	}

	/** A parcel that does not hold what the reader expects. */
	public static class ParseException extends RuntimeException {
		public ParseException(String message, Parcel in) {
			super(message + " Parcel: pos=" + in.dataPosition() + " size=" + in.dataSize());
		}
	}
}
