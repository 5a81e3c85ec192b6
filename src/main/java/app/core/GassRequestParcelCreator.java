/*
 * Serialises GassRequestParcel to and from the safe-parcel layout with three numbered fields: an
 * int as field 1 and two strings as fields 2 and 3. writeToParcel opens a header, writes the
 * fields and closes the header at the saved position. createFromParcel reads the fields back by id
 * until it reaches the end recorded in the header.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;
import com.google.android.gms.gass.internal.GassRequestParcel;

public class GassRequestParcelCreator implements Parcelable.Creator<GassRequestParcel> {
    public static void writeToParcel(GassRequestParcel gassRequestParcel, Parcel parcel, int i) {
        // The returned position is passed to zzaj after all fields are written, so the header is
        // completed once the data length is known.
        int headerPosition = zzb.zzcs(parcel);
        zzb.zzc(parcel, 1, gassRequestParcel.ˏ);
        zzb.zza(parcel, 2, gassRequestParcel.ˋ, false);
        zzb.zza(parcel, 3, gassRequestParcel.ˊ, false);
        zzb.zzaj(parcel, headerPosition);
    }

    @Override
    public GassRequestParcel[] newArray(int i) {
        return new GassRequestParcel[i];
    }

    @Override
    public GassRequestParcel createFromParcel(Parcel parcel) {
        String stringField3 = null;
        int end = zza.zzcr(parcel);
        String stringField2 = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = zza.zzcq(parcel);
            // Fields are matched by id rather than by order, so they may arrive in any order. Ids
            // other than 1 to 3 are handed to zza.zzb.
            switch (zza.zzgu(header)) {
                case 1:
                    i = zza.zzg(parcel, header);
                    break;
                case 2:
                    stringField2 = zza.zzq(parcel, header);
                    break;
                case 3:
                    stringField3 = zza.zzq(parcel, header);
                    break;
                default:
                    zza.zzb(parcel, header);
                    break;
            }
        }
        // Finishing anywhere but end means a field read past the object's declared size, so
        // parsing fails instead of returning a partly read object.
        if (parcel.dataPosition() != end) {
            throw new zza.ParseException("Overread allowed size end=" + end, parcel);
        }
        return new GassRequestParcel(i, stringField2, stringField3);
    }
}
