package app.core;

import android.content.SharedPreferences;

/**
 * Saves preference edits.
 */
public final class PrefsEditorUtils {

    private PrefsEditorUtils() {
    }

    /**
     * Writes the edits to memory at once and to disk in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
