package app.core;

import android.os.Bundle;
import android.view.View;

import java.util.Map;

/**
 * Where a native ad reports what the user saw and tapped.
 */
public interface AdEvents {

    /**
     * Records that the ad was shown.
     *
     * @param adView the view that shows the ad, or null
     * @param assetViews the views of the ad's assets by asset name, or null
     */
    void recordImpression(View adView, Map<String, View> assetViews);

    /**
     * Records a click on the ad.
     *
     * @param clickedView the view that was clicked, or null
     * @param assetName the name of the asset that was clicked, or null
     * @param assetViews the views of the ad's assets by asset name, or null
     * @param adView the view that shows the ad, or null
     * @param extras details of the click, or null
     */
    void performClick(View clickedView, String assetName, Map<String, View> assetViews, View adView, Bundle extras);

    /** An ad that reports its events to an AdEvents. */
    interface Callback {
        void setListener(AdEvents listener);
    }
}
