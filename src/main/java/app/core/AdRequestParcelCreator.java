/*
 * Converts AdRequestParcel objects to and from a Parcel using the safeparcel helpers.
 * writeToParcel writes each value under a numeric field id from 1 to 18, and fromParcel reads the
 * ids back in any order into locals before calling the 18-argument constructor. createFromParcel
 * and newArray meet the Parcelable.Creator contract by delegating to fromParcel and newTypedArray.
 * The ids written here and the case labels read back must stay in step, or values land in the
 * wrong constructor argument.
 */
package app.core;

import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.AdRequestParcel;
import com.google.android.gms.ads.internal.client.SearchAdRequestParcel;
import com.google.android.gms.common.internal.safeparcel.zza;
import com.google.android.gms.common.internal.safeparcel.zzb;

import java.util.ArrayList;

public class AdRequestParcelCreator implements Parcelable.Creator
{
    public static void writeToParcel( AdRequestParcel ad, Parcel out, int flags )
    {
        // end is the value returned by zzcs and is handed back to zzaj after the last field, so
        // every field write must sit between these two calls.
        int end = zzb.zzcs( out );
        zzb.zzc( out, 1, ad.ˊ );
        zzb.zza( out, 2, ad.ˋ );
        zzb.zza( out, 3, ad.ˏ, false );
        zzb.zzc( out, 4, ad.ॱ );
        zzb.zzb( out, 5, ad.ˎ, false );
        zzb.zza( out, 6, ad.ᐝ );
        zzb.zzc( out, 7, ad.ʼ );
        zzb.zza( out, 8, ad.ʽ );
        zzb.zza( out, 9, ad.ˊॱ, false );
        // Ids 10 and 11 are the only writes here that forward the caller's flags.
        zzb.zza( out, 10, ad.ʻ, flags, false );
        zzb.zza( out, 11, ad.ॱˊ, flags, false );
        zzb.zza( out, 12, ad.ˋॱ, false );
        zzb.zza( out, 13, ad.ˏॱ, false );
        zzb.zza( out, 14, ad.ͺ, false );
        zzb.zzb( out, 15, ad.ॱˋ, false );
        zzb.zza( out, 16, ad.ॱᐝ, false );
        zzb.zza( out, 17, ad.ᐝॱ, false );
        zzb.zza( out, 18, ad.ι );
        zzb.zzaj( out, end );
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

    /**
     * Reads fields until the data position reaches end. A field missing from the parcel keeps the
     * default set below: null, 0 or false.
     */
    public AdRequestParcel fromParcel( Parcel in )
    {
        Location location = null;
        int end = zza.zzcr( in );
        int versionCode = 0;
        long birthday = 0;
        Bundle extras = null;
        int gender = 0;
        ArrayList<String> keywords = null;
        boolean testDevice = false;
        int tagForChild = 0;
        boolean manualImpressions = false;
        String contentUrl = null;
        SearchAdRequestParcel searchParams = null;
        String requestAgent = null;
        Bundle customTargeting = null;
        Bundle publisherExtras = null;
        ArrayList<String> neighboringContentUrls = null;
        String categoryExclusions = null;
        String requestId = null;
        boolean designedForFamilies = false;
        while ( in.dataPosition() < end )
        {
            int header = zza.zzcq( in );
            // zzgu takes the field id from the header, and the whole header is then passed to the
            // matching reader so that it can consume that field's payload.
            switch ( zza.zzgu( header ) )
            {
                case 1:
                    versionCode = zza.zzg( in, header );
                    break;
                case 2:
                    birthday = zza.zzi( in, header );
                    break;
                case 3:
                    extras = zza.zzs( in, header );
                    break;
                case 4:
                    gender = zza.zzg( in, header );
                    break;
                case 5:
                    keywords = zza.zzae( in, header );
                    break;
                case 6:
                    testDevice = zza.zzc( in, header );
                    break;
                case 7:
                    tagForChild = zza.zzg( in, header );
                    break;
                case 8:
                    manualImpressions = zza.zzc( in, header );
                    break;
                case 9:
                    contentUrl = zza.zzq( in, header );
                    break;
                case 10:
                    searchParams = zza.zza( in, header, SearchAdRequestParcel.CREATOR );
                    break;
                case 11:
                    location = zza.zza( in, header, Location.CREATOR );
                    break;
                case 12:
                    requestAgent = zza.zzq( in, header );
                    break;
                case 13:
                    customTargeting = zza.zzs( in, header );
                    break;
                case 14:
                    publisherExtras = zza.zzs( in, header );
                    break;
                case 15:
                    neighboringContentUrls = zza.zzae( in, header );
                    break;
                case 16:
                    categoryExclusions = zza.zzq( in, header );
                    break;
                case 17:
                    requestId = zza.zzq( in, header );
                    break;
                case 18:
                    designedForFamilies = zza.zzc( in, header );
                    break;
                // Ids with no case, such as any outside 1 to 18, go to zza.zzb so that the loop
                // can carry on with the next header.
                default:
                    zza.zzb( in, header );
                    break;
            }
        }
        // Stopping exactly on end means the fields fit their declared size. Ending past it throws
        // ParseException with end in the message.
        if ( in.dataPosition() == end )
        {
            // Arguments are passed in field-id order, 1 through 18. For example, location is read
            // at id 11 and is the eleventh argument.
            return new AdRequestParcel( versionCode, birthday, extras, gender, keywords, testDevice, tagForChild, manualImpressions, contentUrl, searchParams, location, requestAgent, customTargeting, publisherExtras, neighboringContentUrls, categoryExclusions, requestId, designedForFamilies );
        }
        throw new zza.ParseException( new StringBuilder( 37 ).append( "Overread allowed size end=" ).append( end ).toString(), in );
    }

    /**
     * Backs newArray, and every element starts as null.
     */
    public AdRequestParcel[] newTypedArray( int size )
    {
        return new AdRequestParcel[size];
    }
}
