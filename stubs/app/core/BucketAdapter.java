package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the media chooser's bucket grid adapter: one cell a folder, its newest file's
 * thumbnail (loaded by FragmentImageLoadTask through the host fragment) above the folder name.
 * Items are IdentifiedItems whose label is the folder name and whose description is that file's
 * path. The layout resource is not used: cells are built in code.
 */
public class BucketAdapter extends ArrayAdapter<IdentifiedItem> {

	/** Cell edge in dp. */
	private static final int CELL_SIZE_DP = 100;

	/** The fragment that shows the grid; set by it before the grid is drawn. */
	public BucketGridFragment fragment;

	/**
	 * isVideo tells whether the folders hold videos or pictures; the thumbnail cache handles both
	 * alike.
	 */
	public BucketAdapter(Context context, int resource, ArrayList<IdentifiedItem> buckets, boolean isVideo) {
		super(context, resource, buckets);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int size = (int) (CELL_SIZE_DP * getContext().getResources().getDisplayMetrics().density);
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(getContext());
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView thumbnail = new ImageView(getContext());
			thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(getContext());
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			cell.addView(name);
		}
		IdentifiedItem bucket = getItem(position);
		ImageView thumbnail = (ImageView) cell.getChildAt(0);
		((TextView) cell.getChildAt(1)).setText(bucket.label);
		if (bucket.description != null && fragment != null) {
			new FragmentImageLoadTask(fragment, thumbnail, true, size)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) new String[] { bucket.description });
		}
		return cell;
	}
}
