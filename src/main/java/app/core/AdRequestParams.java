package app.core;

import com.google.android.gms.ads.internal.request.AutoClickProtectionConfigurationParcel;

/**
 * Settings that come with an ad request.
 */
public final class AdRequestParams {

    private AdRequestParams() {
    }

    /** The request's protection settings. */
    public static class ProtectionConfig {
        public final Protection protection;

        public ProtectionConfig(Protection protection) {
            this.protection = protection;
        }
    }

    /** The kinds of protection a request asks for; a null part means its default. */
    public static class Protection {
        public final AutoClickProtectionConfigurationParcel autoClickProtection;

        public Protection(AutoClickProtectionConfigurationParcel autoClickProtection) {
            this.autoClickProtection = autoClickProtection;
        }
    }
}
