package app.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * A mediation adapter made by an AdapterCreator, handed over a binder.
 */
public interface AdapterBinder extends IInterface {

    /** The local side of an AdapterBinder: a Binder registered under the interface's name. */
    abstract class Stub extends Binder implements AdapterBinder {
        static final String DESCRIPTOR = "app.core.AdapterBinder";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local adapter is returned as is, any other binder is
         * wrapped in a proxy.
         */
        public static AdapterBinder asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AdapterBinder) {
                return (AdapterBinder) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        static class Proxy implements AdapterBinder {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
