package app.core;

import android.os.Bundle;

@Keep
public class DefaultBundleProvider implements BundleProvider {

    @Override
    public Result<Bundle> fetchBundle() {
        Bundle bundle = new Bundle();
        Result<Bundle> result = new SuccessResult<Bundle>(bundle);
        return result;
    }
}
