/*
 * Contract that ties a view to impression start and end callbacks.
 */
package app.core;

import android.view.View;

public interface ImpressionTracker {

	void attachView(View view);

	void onImpressionStart();

	void onImpressionEnd();
}
