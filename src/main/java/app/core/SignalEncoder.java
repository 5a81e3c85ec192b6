package app.core;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes a signal value under a key.
 */
public final class SignalEncoder {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private SignalEncoder() {
    }

    /**
     * The HMAC-SHA256 of the value keyed by the key, in Base64 (URL-safe when asked); null when
     * the key is missing or empty, or the value is missing.
     */
    public static String encode(String key, String value, boolean urlSafe) {
        if (key == null || key.isEmpty() || value == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(UTF_8), "HmacSHA256"));
            int flags = Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE | Base64.NO_PADDING : 0);
            return Base64.encodeToString(mac.doFinal(value.getBytes(UTF_8)), flags);
        } catch (Exception e) {
            return null;
        }
    }
}
