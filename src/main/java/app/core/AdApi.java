package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * A native content ad as the ad service hands it over a binder.
 */
public interface AdApi extends IInterface {

    String getId();

    String getVersion();

    String getType();

    String getTitle();

    String getDescription();

    String getSource();

    AdImage getThumbnail();

    List<AdItem> getItems();

    AdAction getAction();

    Bundle getExtras();

    AdViewWrapper getAdWrapper();

    void release();

    /** The local side of an AdApi: a Binder registered under the interface's name. */
    abstract class AdContentBase extends Binder implements AdApi {
        static final String DESCRIPTOR = "app.core.AdApi";

        public AdContentBase() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
