/*
 * Returns a new empty Bundle wrapped as a success result on every call.
 */
package app.core;

import android.os.Bundle;

@Keep
public class DefaultBundleProvider implements BundleProvider {

    @Override
    public Result<Bundle> fetchBundle() {
        return new SuccessResult<Bundle>(new Bundle());
    }
}
