package app.core;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import java.util.List;

/**
 * Implementations return the URLs found in one ad request parcel.
 */
public interface UrlExtractor {
    /**
     * Extract URLs from the ad request.
     */
    List<String> extractUrls(AdRequestInfoParcel pojo);
}
