/*
 * Callback for connect, disconnect and error events, with a nested builder that packs a
 * capabilities integer into a Bundle.
 */
package app.core;

import android.os.Bundle;

public interface ViewLifecycle {
    void onConnected();
    void onDisconnected();
    void onError();

    class CallbackBuilder {
        private int capabilities;

        public CallbackBuilder () {
        }

        public CallbackBuilder setCapabilities(int capabilities) {
            this.capabilities = capabilities;
            return this;
        }

        /**
         * Stores capabilities under the key "capabilities"; it is 0 if setCapabilities was never
         * called.
         */
        public Bundle build () {
            final Bundle payload = new Bundle();
            payload.putInt("capabilities", capabilities);
            return payload;
        }
    }

}
