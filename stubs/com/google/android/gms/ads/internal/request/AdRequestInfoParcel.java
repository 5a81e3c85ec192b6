package com.google.android.gms.ads.internal.request;

/**
 * Stand-in for the Play services ads request-info parcel
 * (com.google.android.gms.ads.internal.request.AdRequestInfoParcel), which no registry serves.
 * The app only names the type (app.core.UrlExtractor); an ad service is not rebuilt.
 */
public class AdRequestInfoParcel {
}
