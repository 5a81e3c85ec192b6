package com.google.android.gms.ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Play services search-ad request parcel
 * (com.google.android.gms.ads.internal.client.SearchAdRequestParcel), which no registry serves.
 * The app's ad-request creator only writes and reads it as a nested parcelable; it holds no
 * search settings of its own here, since an ad service is not rebuilt.
 */
public class SearchAdRequestParcel implements Parcelable {

	public static final Parcelable.Creator<SearchAdRequestParcel> CREATOR = new Parcelable.Creator<SearchAdRequestParcel>() {
		@Override
		public SearchAdRequestParcel createFromParcel(Parcel in) {
			return new SearchAdRequestParcel();
		}

		@Override
		public SearchAdRequestParcel[] newArray(int size) {
			return new SearchAdRequestParcel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	}
}
