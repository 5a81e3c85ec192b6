package app.core;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks the RSA (SHA1withRSA) signature of purchase data against the store's public key.
 */
public final class SignatureVerifier {

    private SignatureVerifier() {
    }

    /**
     * @param base64PublicKey the X.509 public key in Base64
     * @param signedData the data that was signed
     * @param base64Signature the signature in Base64
     * @return true only when the signature is the key's for this data; any fault gives false
     */
    public static boolean verify(String base64PublicKey, String signedData, String base64Signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(key);
            signature.update(signedData.getBytes("UTF-8"));
            return signature.verify(Base64.decode(base64Signature, Base64.DEFAULT));
        } catch (Exception e) {
            AdLog.log("Signature check failed: " + e);
            return false;
        }
    }
}
