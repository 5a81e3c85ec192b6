/*
 * A single-method contract for supplying a Bundle as a Result<Bundle>.
 */
package app.core;

import android.os.Bundle;

public interface BundleProvider {
    public abstract Result<Bundle> fetchBundle();
}
