package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * What the ad service tells the app about a rewarded ad.
 */
public interface AdCallbacks extends IInterface {

    void onLoad();

    void onOpen();

    void onStart();

    void onClose();

    void onComplete();

    void onReward(RemoteRewardItem reward);

    void onError(int reason);

    /** The local side of an AdCallbacks: a Binder registered under the interface's name. */
    abstract class Stub extends Binder implements AdCallbacks {
        static final String DESCRIPTOR = "app.core.AdCallbacks";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
