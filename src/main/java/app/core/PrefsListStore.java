package app.core;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of strings under one preference key, stored as a JSON array.
 */
public final class PrefsListStore {

    private PrefsListStore() {
    }

    /**
     * Returns the stored list in its stored order; an empty list when nothing is stored.
     */
    public static ArrayList<String> getStringList(SharedPreferences preferences, String key) {
        ArrayList<String> values = new ArrayList<String>();
        String json = preferences.getString(key, null);
        if (json == null) {
            return values;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                values.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Replaces the list stored under the key.
     */
    public static void setStringList(SharedPreferences preferences, String key, List<String> values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        PrefsEditorUtils.apply(preferences.edit().putString(key, array.toString()));
    }
}
