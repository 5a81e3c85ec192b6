package app.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

/**
 * A native app-install style ad as the ad service hands it over a binder.
 */
public interface NativeAdInterface extends IInterface {

    String getHeadline();

    List getImages();

    String getBody();

    AdImage getLogo();

    String getCallToAction();

    double getStarRating();

    String getStore();

    String getPrice();

    String getAdvertiser();

    AdAction getVideoController();

    AdChoices getAdChoices();

    Bundle getExtras();

    String getProtocolVersion();

    AdViewWrapper getAdViewWrapper();

    void destroy();

    /** The local side of a NativeAdInterface: a Binder registered under the interface's name. */
    abstract class Stub extends Binder implements NativeAdInterface {
        static final String DESCRIPTOR = "app.core.NativeAdInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
