/*
 * Callback interface whose single method receives the Graph request once it has completed.
 */
package app.core;

import com.facebook.GraphRequest;

public interface GraphRequestCallback {
    void onCompleted(GraphRequest request);
}
