/*
 * Serves a native ad's assets by name over AdInterface.Stub: image assets and text assets sit in
 * two separate maps, getAssetNames merges their keys, and getAsset or getTextAsset look up one
 * name. Clicks and impressions are forwarded to the AdEvents listener set by setListener. Every
 * listener read and write happens under lock, and before a listener is set both forwarding calls
 * only log a warning.
 */
package app.core;

import android.support.v4.util.SimpleArrayMap;

import java.util.Arrays;
import java.util.List;

@Keep
public class NativeAdWrapper extends AdInterface.Stub implements AdEvents.Callback {

    private final SimpleArrayMap<String, AdItem> nativeAssets;
    private final SimpleArrayMap<String, String> textAssets;
    private final AdAction videoController;
    private final String adId;
    private final Object lock = new Object();
    private AdEvents listener;

    public NativeAdWrapper(String adId,
                           SimpleArrayMap<String, AdItem> nativeAssets,
                           SimpleArrayMap<String, String> textAssets,
                           AdAction videoController) {
        this.adId = adId;
        this.nativeAssets = nativeAssets;
        this.textAssets = textAssets;
        this.videoController = videoController;
    }

    @Override
    public List<String> getAssetNames() {
        // Sized for both key sets; image keys come first, then text keys, so two image assets and
        // one text asset give three names in that order, and a name in both maps appears twice.
        String[] assets = new String[nativeAssets.size() + textAssets.size()];
        int assetNumber = 0;
        for (int i = 0; i < nativeAssets.size(); i++) {
            assets[assetNumber++] = nativeAssets.keyAt(i);
        }
        for (int i = 0; i < textAssets.size(); i++) {
            assets[assetNumber++] = textAssets.keyAt(i);
        }
        // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
        // remove names.
        return Arrays.asList(assets);
    }

    @Override
    public void setListener(AdEvents listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    @Override
    public AdImage getAsset(String assetName) {
        // Returns null for a name that is only a text asset or is absent.
        return nativeAssets.get(assetName);
    }

    @Override
    public String getProtocolVersion() {
        return "3";
    }

    @Override
    public void recordImpression() {
        synchronized (lock) {
            if (listener != null) {
                // The listener gets no view data here; both arguments are null.
                listener.recordImpression(null, null);
            } else {
                Logger.warn("Attempt to perform recordImpression before ad initialized.");
            }
        }
    }

    @Override
    public void performClick(String assetName) {
        synchronized (lock) {
            if (listener != null) {
                // Only the asset name is passed on for a click; the remaining arguments are null.
                listener.performClick(null, assetName, null, null, null);
            } else {
                Logger.warn("Attempt to call performClick before ad initialized.");
            }
        }
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public AdAction getVideoController() {
        return videoController;
    }

    @Override
    public String getTextAsset(String assetName) {
        // Returns null for a name that is only an image asset or is absent.
        return textAssets.get(assetName);
    }
}
