package app.core;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the in-app billing service that PurchaseVerifier reads (an app store), which is
 * not rebuilt: it answers as for a user who bought nothing (no purchase data, no signature), and
 * no store key is set.
 */
public final class UrlDispatcher {

    private static final Billing BILLING = new Billing();
    private static final Config CONFIG = new Config();

    private UrlDispatcher() {
    }

    public static Billing billing() {
        return BILLING;
    }

    public static Config config() {
        return CONFIG;
    }

    /** Reads a purchase flow's answer. */
    public static class Billing {

        /** The signed purchase data of the answer: none, since nothing was bought. */
        public String getPurchaseData(Intent data) {
            return null;
        }

        /** The signature of the purchase data: none, since nothing was bought. */
        public String getSignature(Intent data) {
            return null;
        }

        /** The developer payload in a purchase's JSON data, or null when it has none. */
        public String getDeveloperPayload(String purchaseData) {
            try {
                return new JSONObject(purchaseData).optString("developerPayload", null);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    /** Billing settings. */
    public static class Config {

        /** The store's public key: none is set. */
        public String getPublicKey() {
            return null;
        }
    }
}
