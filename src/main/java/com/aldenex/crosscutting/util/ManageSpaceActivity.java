/*
 * An activity that, once created, reads a static field from one reflectively loaded class, passes
 * that value to a static String method of another, and closes itself.
 */
package com.aldenex.crosscutting.util;

import android.os.Bundle;

import com.aldenex.crosscutting.reusable.BaseActivity;

import app.core.ClassLookup;
import app.core.R;

public class ManageSpaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If the reflective calls below throw, finish is never reached and the throwable
            // leaves onCreate unwrapped through sneakyThrow.
            super.onCreate(savedInstanceState);

            // Class indices are derived from resource strings and the package name
            Object fieldValue = ((Class) ClassLookup.loadClass(
                    getResources().getString(R.string.maec_AccTol).substring(0, 19).codePointAt(4) - 29,
                    getPackageName().codePointAt(9) - 94,
                    (char) (getResources().getString(R.string.maec_PackagePrefix).substring(9, 10).codePointAt(0) - 32)))
                    .getField("\u02bb").get(null);
            try {
                // invoke needs the field value to be a String or null to match the method's single
                // String parameter.
                Object[] args = {fieldValue};
                ((Class) ClassLookup.loadClass(
                        getResources().getString(R.string.maec_AccTol_Framework).substring(4, 5).codePointAt(0) + 13,
                        getResources().getString(R.string.maec_ActivityPrefix).substring(3, 4).codePointAt(0) - 29,
                        (char) (getPackageName().codePointAt(6) - 121)))
                        .getMethod("\u02ce", String.class).invoke(null, args);
            } catch (Throwable e) {
                // Failures inside the invoked method arrive wrapped; rethrowing the cause surfaces
                // the original throwable.
                throw e.getCause();
            }

            finish();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
