/*
 * Immutable set of ad targeting values (birthday, gender, keywords, location, child-directed flag,
 * age limit and consent flag) read through AdSession. Every field is final and set once in the
 * constructor, with no validation.
 */
package app.core;

import android.location.Location;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.Set;

@Keep
public final class TargetingParams implements AdSession {

    private final Date birthday;
    private final boolean childDirected;
    private final int ageLimit;
    private final int gender;
    private final boolean explicitConsent;
    private final Set<String> keywords;
    private final Location location;

    /**
     * Birthday, keywords and location may be null and are then returned as null; the Date and Set
     * are kept by reference, so later changes by the caller show through the getters, and gender
     * and ageLimit are stored as given with no range check.
     */
    public TargetingParams(@Nullable Date birthday, int gender, @Nullable Set<String> keywords, @Nullable Location location, boolean isChildDirected, int ageLimit, boolean explicitConsent) {
        this.birthday = birthday;
        this.gender = gender;
        this.keywords = keywords;
        this.location = location;
        this.childDirected = isChildDirected;
        this.ageLimit = ageLimit;
        this.explicitConsent = explicitConsent;
    }

    @Override
    public boolean isChildDirected() {
        return childDirected;
    }

    @Override
    public boolean isExplicitConsent() {
        return explicitConsent;
    }
    @Override
    public int getAgeLimit(){
        return ageLimit;
    }
    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public Date getBirthday() {
        return birthday;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public Set<String> getKeywords() {
        return keywords;
    }
}
