package app.core;

import android.content.Context;

import org.json.JSONObject;

/**
 * Source of a JSON object built for the given context.
 */
public interface JsonProvider {
    JSONObject toJson(Context context);
}
