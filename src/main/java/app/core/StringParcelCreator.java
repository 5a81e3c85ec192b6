/*
 * Converts StringParcel to and from a Parcel in the same way, with field id 1 read as an int and
 * id 2 read as a string. If either id is absent, fromParcel leaves it as 0 or null.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.request.StringParcel;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

public class StringParcelCreator implements Parcelable.Creator
{
    public static void writeToParcel( StringParcel value, Parcel into, int flags )
    {
        // Both field writes must fall between zzcs and zzaj, which share end.
        int end = zzb.zzcs( into );
        zzb.zzc( into, 1, value.ˊ );
        zzb.zza( into, 2, value.ॱ, false );
        zzb.zzaj( into, end );
    }

    @Override
    public Object createFromParcel( Parcel parcel )
    {
        return fromParcel( parcel );
    }

    @Override
    public Object[] newArray( int i )
    {
        return newTypedArray( i );
    }

    public StringParcel fromParcel( Parcel in )
    {
        String text = null;
        int version = 0;
        int end = zza.zzcr( in );
        while ( in.dataPosition() < end )
        {
            int header = zza.zzcq( in );
            // Any id other than 1 or 2 goes to zza.zzb so that the loop can move on to the next
            // header.
            switch ( zza.zzgu( header ) )
            {
                case 1:
                    version = zza.zzg( in, header );
                    break;
                case 2:
                    text = zza.zzq( in, header );
                    break;
                default:
                    zza.zzb( in, header );
                    break;
            }
        }
        // Ending exactly on end is the only case that returns a value. Any overread throws
        // ParseException.
        if ( in.dataPosition() == end )
        {
            return new StringParcel( version, text );
        }
        throw new zza.ParseException( new StringBuilder( 37 ).append( "Overread allowed size end=" ).append( end ).toString(), in );
    }

    public StringParcel[] newTypedArray( int size )
    {
        return new StringParcel[size];
    }
}
