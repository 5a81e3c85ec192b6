/*
 * Holds the assets of one native ad (headline, body, images, logo, call to action, rating, store,
 * advertiser, video controller, extras, ad-choices info and view) and serves them through the
 * NativeAdInterface.Stub getters. The constructor sets every asset once; afterwards only the
 * listener changes, written under lock, and getAdViewWrapper wraps whatever listener is current
 * via AdUtils. destroy clears every field, including lock, so setListener must not be called after
 * destroy because it synchronizes on that lock.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.List;

@Keep
public class NativeAdContent extends NativeAdInterface.Stub implements AdEvents.Callback {

    /**
     * Null until setListener runs and null again after destroy.
     */
    private AdEvents listener;
    private List images;
    private String headline;
    private String body;
    private AdImage logo;
    private String callToAction;
    private double starRating;
    private String store;
    private String advertiser;
    /**
     * May be null when the ad has no video; getVideoController then returns null.
     */
    @Nullable
    private AdAction videoController;
    private Bundle extras;
    private Object lock = new Object();
    @Nullable private AdChoices adChoices;
    @Nullable private View adView;

    public NativeAdContent(String headline, List images, String body, AdImage logo, String callToAction,
                           double starRating, String store, String advertiser,
                           @Nullable AdAction videoController,
                           Bundle extras, AdChoices adChoices, View adView) {
        this.headline = headline;
        this.images = images;
        this.body = body;
        this.logo = logo;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.store = store;
        this.advertiser = advertiser;
        this.videoController = videoController;
        this.extras = extras;
        this.adChoices = adChoices;
        this.adView = adView;
    }

    @Override
    public AdViewWrapper getAdViewWrapper() {
        // Built from the current listener, which is null before setListener is called.
        return AdUtils.wrap(listener);
    }

    @Override
    public AdChoices getAdChoices() {
        return adChoices;
    }

    @Override
    public String getAdvertiser() {
        return advertiser;
    }

    @Override
    public String getCallToAction() {
        return callToAction;
    }

    @Override
    public void setListener(AdEvents listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    @Override
    public double getStarRating() {
        return starRating;
    }

    @Override
    public String getHeadline() {
        return headline;
    }

    @Override
    public String getProtocolVersion() {
        return "2";
    }

    @Override
    public AdImage getLogo() {
        return logo;
    }

    @Override
    public List getImages() {
        return images;
    }

    @Override
    public String getPrice() {
        return "";
    }

    @Override
    public AdAction getVideoController() {
        return videoController;
    }

    @Override
    public String getBody() {
        return body;
    }

    /**
     * Not an override: a plain accessor for the view given to the constructor, which may be null.
     */
    public View getAdView() {
        return adView;
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }

    @Override
    public String getStore() {
        return store;
    }

    @Override
    public void destroy() {
        headline = null;
        images = null;
        body = null;
        logo = null;
        callToAction = null;
        // A primitive double cannot be nulled, so the rating is reset to 0 instead.
        starRating = 0;
        store = null;
        advertiser = null;
        videoController = null;
        extras = null;
        lock = null;
        listener = null;
        adChoices = null;
        adView = null;
    }

}
