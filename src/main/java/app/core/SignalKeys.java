package app.core;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Where the advertising-id signal task finds the id: the class and the static method that take
 * a Context and return an AdvertisingIdClient.Info.
 */
public final class SignalKeys {

    private SignalKeys() {
    }

    public static String taskClassKey() {
        return AdvertisingIdClient.class.getName();
    }

    public static String taskMethodKey() {
        return "getAdvertisingIdInfo";
    }
}
