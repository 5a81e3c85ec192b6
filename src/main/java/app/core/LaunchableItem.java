/*
 * A plain holder that pairs a launch Intent with the label and icon shown for it. Fields are null
 * until set, and the setters store the passed objects directly.
 */
package app.core;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class LaunchableItem {

    private Intent intent;
    private CharSequence label;
    private Drawable icon;

    public CharSequence getLabel() {
        return label;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
