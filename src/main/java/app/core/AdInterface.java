package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * A custom-template native ad, its assets looked up by name, as the ad service hands it over a
 * binder.
 */
public interface AdInterface extends IInterface {

    List<String> getAssetNames();

    AdImage getAsset(String assetName);

    String getTextAsset(String assetName);

    String getAdId();

    String getProtocolVersion();

    AdAction getVideoController();

    void recordImpression();

    void performClick(String assetName);

    /** The local side of an AdInterface: a Binder registered under the interface's name. */
    abstract class Stub extends Binder implements AdInterface {
        static final String DESCRIPTOR = "app.core.AdInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
