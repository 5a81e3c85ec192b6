/*
 * Carries the fields of a native ad, supplied once through the constructor, and returns them
 * through the AdContentBase getters. The version is fixed at "1" and the source is always empty. A
 * listener can be set under a lock and is wrapped on demand by getAdWrapper. release nulls every
 * field, including the lock, so the object must not be used after release.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;

import java.util.List;

@Keep
public class NativeAd extends AdApi.AdContentBase implements AdEvents.Callback {
    private String id;
    private List<AdItem> items;
    private String type;
    private AdImage thumbnail;
    private String title;
    private String description;
    @Nullable
    private AdAction action;
    private Bundle extras;
    private AdEvents listener;
    /**
     * Guards writes to listener; release sets it to null together with the other fields.
     */
    private Object lock = new Object();

    public NativeAd(String id, List<AdItem> items, String type, AdImage thumbnail, String title, String description, @Nullable AdAction action, Bundle extras) {
        this.id = id;
        this.items = items;
        this.type = type;
        this.thumbnail = thumbnail;
        this.title = title;
        this.description = description;
        this.action = action;
        this.extras = extras;
    }

    @Override
    public Bundle getExtras() {
        return this.extras;
    }

    @Override
    public void release() {
        this.id = null;
        this.items = null;
        this.type = null;
        this.thumbnail = null;
        this.title = null;
        this.description = null;
        this.action = null;
        this.extras = null;
        this.lock = null;
        this.listener = null;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setListener(AdEvents listener) {
        // Synchronizes on lock, which is null after release, so this must only be called before
        // release.
        synchronized(this.lock) {
            this.listener = listener;
        }
    }

    @Override
    public AdViewWrapper getAdWrapper() {
        // Wraps whichever listener is current, which is still null if setListener was never
        // called.
        return AdUtils.wrap(this.listener);
    }

    @Override
    public AdImage getThumbnail() {
        return this.thumbnail;
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public String getType() {
        return this.type;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSource() {
        return "";
    }

    @Override
    public AdAction getAction() {
        return this.action;
    }

    @Override
    public List<AdItem> getItems() {
        return this.items;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

}
