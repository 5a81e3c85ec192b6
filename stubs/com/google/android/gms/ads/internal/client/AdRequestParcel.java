package com.google.android.gms.ads.internal.client;

import android.location.Location;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for the Play services ad request parcel
 * (com.google.android.gms.ads.internal.client.AdRequestParcel), which no registry serves: the
 * 18 values of an ad request, written and read by app.core.AdRequestParcelCreator (field i of
 * the constructor is parcel id i).
 */
public class AdRequestParcel {

	public final int ˊ;
	public final long ˋ;
	public final Bundle ˏ;
	public final int ॱ;
	public final List<String> ˎ;
	public final boolean ᐝ;
	public final int ʼ;
	public final boolean ʽ;
	public final String ˊॱ;
	public final SearchAdRequestParcel ʻ;
	public final Location ॱˊ;
	public final String ˋॱ;
	public final Bundle ˏॱ;
	public final Bundle ͺ;
	public final List<String> ॱˋ;
	public final String ॱᐝ;
	public final String ᐝॱ;
	public final boolean ι;

	public AdRequestParcel(int versionCode, long birthday, Bundle extras, int gender, List<String> keywords,
			boolean testDevice, int tagForChildDirectedTreatment, boolean manualImpressions, String contentUrl,
			SearchAdRequestParcel searchParams, Location location, String requestAgent, Bundle customTargeting,
			Bundle publisherExtras, List<String> neighboringContentUrls, String categoryExclusions, String requestId,
			boolean designedForFamilies) {
		this.ˊ = versionCode;
		this.ˋ = birthday;
		this.ˏ = extras;
		this.ॱ = gender;
		this.ˎ = keywords;
		this.ᐝ = testDevice;
		this.ʼ = tagForChildDirectedTreatment;
		this.ʽ = manualImpressions;
		this.ˊॱ = contentUrl;
		this.ʻ = searchParams;
		this.ॱˊ = location;
		this.ˋॱ = requestAgent;
		this.ˏॱ = customTargeting;
		this.ͺ = publisherExtras;
		this.ॱˋ = neighboringContentUrls;
		this.ॱᐝ = categoryExclusions;
		this.ᐝॱ = requestId;
		this.ι = designedForFamilies;
	}
}
