/*
 * Receives one key and its possibly null field value per entry.
 */
package app.core;

import android.support.annotation.Nullable;

public interface KeyValueCallback {
    public void onEntry(String key, @Nullable String field);
}
