/*
 * Queries the device's external video store newest first, reduces the rows to distinct bucket
 * items and shows them in a grid through BucketAdapter. Tapping a cell asks the host activity to
 * open HomeFragmentActivity for that item's label. The instance is retained and keeps its inflated
 * root view, so a later onCreateView reuses the loaded grid instead of querying again.
 */
package app.core;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.aldenex.thirdparty.mediachooser.activity.HomeFragmentActivity;

import java.util.ArrayList;

public class BucketGridFragment extends Fragment {

	/**
	 * Column order here fixes the COLUMN_* indices below, so reordering this array means
	 * renumbering them.
	 */
	private static final String[] PROJECTION = new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA };

	private final int COLUMN_BUCKET_ID = 0;
	private final int COLUMN_BUCKET_NAME = 1;
	private final int COLUMN_DATA = 2;

	private BucketAdapter adapter;
	private Cursor cursor;
	private GridView gridView;
	private View rootView;

	public BucketGridFragment() {
		// Keeps the fields across configuration changes, which is what lets onCreateView find
		// rootView still set and skip the query.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.bucket_grid_layout, container, false);
			gridView = (GridView) rootView.findViewById(R.id.grid_view);
			loadBuckets();
		} else {
			// A retained view may still be attached to the old container, and a view with a parent
			// cannot be added again, so it is detached first.
			if (rootView.getParent() != null)
				((ViewGroup) rootView.getParent()).removeView(rootView);

			if (adapter == null || adapter.getCount() == 0) {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_video_available), Toast.LENGTH_SHORT).show();
			}
		}
		return rootView;
	}

	private void loadBuckets() {
		final ArrayList<IdentifiedItem> buckets = new ArrayList<IdentifiedItem>();

		cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
		try {
			while (cursor.moveToNext()) {
				IdentifiedItem item = new IdentifiedItem(cursor.getInt(COLUMN_BUCKET_ID), cursor.getString(COLUMN_BUCKET_NAME), cursor.getString(COLUMN_DATA));
				// ArrayList.contains goes by IdentifiedItem.equals, and rows arrive newest first,
				// so among equal items the newest row's data is the one kept.
				if (!buckets.contains(item)) {
					buckets.add(item);
				}
			}
			if (cursor.getCount() > 0) {
				adapter = new BucketAdapter(getActivity(), 0, buckets, true);
				adapter.fragment = BucketGridFragment.this;
				gridView.setAdapter(adapter);
			} else {
				Toast.makeText(getActivity(), getActivity().getString(R.string.no_video_available), Toast.LENGTH_SHORT).show();
			}
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					IdentifiedItem item = (IdentifiedItem) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), HomeFragmentActivity.class);
					intent.putExtra("name", item.label);
					intent.putExtra("isFromBucket", true);
					// Started from the activity with request code 2000, so the result reaches the
					// activity's onActivityResult rather than this fragment's.
					getActivity().startActivityForResult(intent, 2000);
				}
			});
		} finally {
			cursor.close();
		}
	}

	/**
	 * Null until loadBuckets has found at least one row.
	 */
	public BucketAdapter getAdapter() {
		if (adapter != null)
			return adapter;
		else
			return null;
	}

}
