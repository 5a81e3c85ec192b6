/*
 * Serialises GassResponseParcel in the safe-parcel layout with an int as field 1 and a byte array
 * as field 2. Reading walks the fields until the end recorded in the header, takes them by id and
 * hands any other id to zza.zzb.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.gass.internal.GassResponseParcel;

public class GassResponseParcelCreator implements Parcelable.Creator<GassResponseParcel> {
    public static void writeToParcel(GassResponseParcel gassResponseParcel, Parcel parcel, int i) {
        int headerPosition = zzb.zzcs(parcel);
        zzb.zzc(parcel, 1, gassResponseParcel.ˏ);
        zzb.zza(parcel, 2, gassResponseParcel.ॱ(), false);
        zzb.zzaj(parcel, headerPosition);
    }

    @Override
    public GassResponseParcel[] newArray(int i) {
        return new GassResponseParcel[i];
    }

    @Override
    public GassResponseParcel createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: null for the bytes and 0 for the int.
        byte[] bytes = null;
        int end = zza.zzcr(parcel);
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.zzcq(parcel);
            switch (zza.zzgu(header)) {
                case 1:
                    i = zza.zzg(parcel, header);
                    break;
                case 2:
                    bytes = zza.zzt(parcel, header);
                    break;
                default:
                    zza.zzb(parcel, header);
                    break;
            }
        }
        // Any position other than end after the loop means reading went past the object's declared
        // size, and this is reported as a ParseException.
        if (parcel.dataPosition() != end) {
            throw new zza.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new GassResponseParcel(i, bytes);
    }
}
