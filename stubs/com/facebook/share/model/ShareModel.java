package com.facebook.share.model;

import android.os.Parcelable;

/**
 * Stand-in for the Facebook SDK's share content type (com.facebook.share.model.ShareModel), which
 * no registry here serves: shared content that travels in a Parcel (app.core.ShareModelCreator).
 */
public interface ShareModel extends Parcelable {
}
