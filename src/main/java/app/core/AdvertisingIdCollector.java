/*
 * Turns Advertising ID info into signal hints. A caller hands over an AdvertisingIdClient.Info
 * through setAdvertisingInfo, and a synchronous fillAsync pass hashes the ID into the hints and
 * then drops the info. An asynchronous pass instead builds and runs the SignalTask work from
 * createTasks. The collector builds no view-based request.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Helper class to collect Advertising Id information.
 */
public class AdvertisingIdCollector extends BaseSignalCollector {
    private static final String TAG3 = AdvertisingIdCollector.class.getSimpleName();

    private AdvertisingIdClient.Info advertisingInfo;

    /**
     * Creates Advertising Id Collector.
     */
    protected AdvertisingIdCollector(Context context) {
        super(context, "");
    }

    /**
     * initialize runs before the constructor, so that setup is in place before the collector
     * instance exists.
     */
    public static AdvertisingIdCollector create(Context context) {
        initialize(context, true);
        return new AdvertisingIdCollector(context);
    }

    @Override
    protected AdSignals.Kind buildViewRequest(Context context, View view) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected List<Callable<Void>> createTasks(ExecutionContext ex,
                                               AdSignals.Kind hints,
                                               ViewSignals.Data viewSignals) {
        List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
        // Without a client no task can run, so an empty list is returned rather than null.
        if (ex.getClient() == null) {
            return tasks;
        }
        int timeoutMs = ex.getTimeoutMs();
        // Exactly one task is queued, and it is bounded by the execution context's timeout.
        tasks.add(new SignalTask(
                ex, SignalKeys.taskClassKey(), SignalKeys.taskMethodKey(), hints, timeoutMs, 24));
        return tasks;
    }

    public void setAdvertisingInfo(AdvertisingIdClient.Info info) {
        this.advertisingInfo = info;
    }

    @Override
    protected void fillAsync(
            ExecutionContext ex,
            AdSignals.Kind hints,
            ViewSignals.Data viewSignals) {
        if (ex.isSynchronous()) {
            // If no info has been set since the last synchronous pass, the hints stay untouched.
            if (this.advertisingInfo == null)
                return;

            String adId = this.advertisingInfo.getId();
            // An empty or null ID leaves the hints unset, but the info is still cleared below.
            if (!TextUtils.isEmpty(adId)) {
                hints.adIdHash = Hashing.hash(adId);
                hints.adIdHashType = 5;
                hints.limitAdTracking = this.advertisingInfo.isLimitAdTrackingEnabled();
            }
            // The Advertising Info is used only once.
            this.advertisingInfo = null;
        } else {
            // Asynchronous mode ignores advertisingInfo entirely and delegates to the task built
            // in createTasks.
            runTasks(createTasks(ex, hints, viewSignals));
        }
    }

    /**
     * Delegates to SignalEncoder.encode with the final flag fixed to true.
     */
    public String lookupValue(String advertisingId, String s) {
        return SignalEncoder.encode(advertisingId, s, true);
    }
}
