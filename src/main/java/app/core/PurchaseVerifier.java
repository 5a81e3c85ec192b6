/*
 * Checks a billing result Intent. It pulls out the purchase data and signature, requires the
 * purchase's developer payload to equal the given prompt, and then verifies the signature with the
 * stored public key.
 */
package app.core;

import android.content.Intent;

@Keep
public class PurchaseVerifier {

    private final String publicKey;

    public PurchaseVerifier(String publicKey) {
        this.publicKey = publicKey;
    }

    public boolean verifyPurchase(String prompt, int code, Intent data) {
        if(prompt ==null || data==null) {
            return false;
        }
        String purchase = UrlDispatcher.billing().getPurchaseData(data);
        String signature = UrlDispatcher.billing().getSignature(data);
        if(purchase==null || signature==null) {
            return false;
        }

        if (!prompt.equals(UrlDispatcher.billing().getDeveloperPayload(purchase))) {
            AdLog.log("Developer payload not match.");
            return false;
        }

        //Validate signature if public key provided
        if(publicKey==null || SignatureVerifier.verify(publicKey, purchase, signature)) {
            // With a null key, signature checking is skipped, so a matching payload alone accepts
            // the purchase.
            return true;
        }
        AdLog.log("Fail to verify signature.");
        return false;
    }

    /**
     * Returns the key from the configuration, not the key this verifier holds.
     */
    public String getKey() {
        return UrlDispatcher.config().getPublicKey();
    }
}
