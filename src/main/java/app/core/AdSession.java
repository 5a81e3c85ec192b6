package app.core;

import android.location.Location;

import java.util.Date;
import java.util.Set;

/**
 * The targeting values of an ad session.
 */
public interface AdSession {

    boolean isChildDirected();

    boolean isExplicitConsent();

    int getAgeLimit();

    int getGender();

    Date getBirthday();

    Location getLocation();

    Set<String> getKeywords();
}
