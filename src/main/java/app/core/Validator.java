package app.core;

import android.util.Log;

import java.util.Map;

/**
 * Checks the keys and values of event attributes: a null is refused, and strings are cut to
 * {@link #MAX_LENGTH} characters.
 */
class Validator {

    static final int MAX_LENGTH = 100;

    private static final String TAG = "Answers";

    /** True, and logged, when the value is null. */
    boolean isInvalid(Object value, String what) {
        if (value == null) {
            Log.w(TAG, what + " must not be null");
            return true;
        }
        return false;
    }

    /** The value cut to MAX_LENGTH characters. */
    String sanitize(String value) {
        return value.length() > MAX_LENGTH ? value.substring(0, MAX_LENGTH) : value;
    }

    /** True, and logged, when the map already holds the key. */
    boolean containsKey(Map<String, Object> values, String key) {
        if (values.containsKey(key)) {
            Log.w(TAG, "attribute " + key + " is set already");
            return true;
        }
        return false;
    }
}
