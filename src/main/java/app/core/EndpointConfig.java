/*
 * Holds a service endpoint string, falling back to the default endpoint whenever the given one is
 * null or empty.
 */
package app.core;

import android.text.TextUtils;

@Keep
public final class EndpointConfig {
    private String endpoint;

    public EndpointConfig() {
        this(DefaultEndpoint.INSTANCE.getValue());
    }

    public EndpointConfig(String endpoint) {
        this.endpoint = TextUtils.isEmpty(endpoint) ? DefaultEndpoint.INSTANCE.getValue() : endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
