package app.core;

import android.os.AsyncTask;

/**
 * Stand-in for the background-task base class of the media chooser pieces (FragmentImageLoadTask,
 * ImageFileLoadTask). It is the platform's AsyncTask with untyped parameters, progress and result;
 * the parameter array given to execute reaches doInBackground as it is, so a caller that passes a
 * String[] gets that String[] back.
 */
public abstract class AsyncTaskBase extends AsyncTask<Object, Object, Object> {
}
