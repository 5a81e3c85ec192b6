package app.core;

/**
 * The app's listener for a rewarded ad.
 */
public interface AdEventListener {

    void onAdLoaded();

    void onAdOpened();

    void onAdStarted();

    void onAdClosed();

    void onAdCompleted();

    void onRewarded(VersionedName reward);

    void onAdFailed(int reason);
}
