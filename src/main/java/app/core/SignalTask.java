package app.core;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.Callable;

/**
 * Reads the advertising id in the background: calls the static method
 * {@code className.methodName(Context)} through the context's client class loader and writes the
 * hash of the id it returns, and the user's choice on ad tracking, into the hints. A task that
 * starts after its time budget has passed, or below Android {@code minSdk}, does nothing.
 */
public class SignalTask implements Callable<Void> {

    private final ExecutionContext context;
    private final String className;
    private final String methodName;
    private final AdSignals.Kind hints;
    private final long deadline;
    private final int minSdk;

    public SignalTask(ExecutionContext context, String className, String methodName, AdSignals.Kind hints,
            int timeoutMs, int minSdk) {
        this.context = context;
        this.className = className;
        this.methodName = methodName;
        this.hints = hints;
        this.deadline = SystemClock.elapsedRealtime() + timeoutMs;
        this.minSdk = minSdk;
    }

    @Override
    public Void call() throws Exception {
        if (Build.VERSION.SDK_INT < minSdk || SystemClock.elapsedRealtime() > deadline) {
            return null;
        }
        Object info = Class.forName(className, true, context.getClient())
                .getMethod(methodName, Context.class).invoke(null, context.getContext());
        if (info instanceof AdvertisingIdClient.Info) {
            AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info) info;
            if (!TextUtils.isEmpty(adInfo.getId())) {
                synchronized (hints) {
                    hints.adIdHash = Hashing.hash(adInfo.getId());
                    hints.adIdHashType = Hashing.TYPE;
                    hints.limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                }
            }
        }
        return null;
    }
}
