/*
 * Callbacks for an ad component: it is initialized with a session, zone, content and bundles, then
 * resumed, asked if ready, and handed later sessions.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

public interface AdListener extends ServiceCallback {
    String PARAMETER_KEY = "parameter";

    void initialize(Context context, AdSession session, String zoneId, AdContent content, Bundle parameters, Bundle cachedData);

    void resume();
    boolean isReady();
    void onSessionReady(AdSession session, Bundle parameters, Bundle cachedData);


}
