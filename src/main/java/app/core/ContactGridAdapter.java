package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.aldenex.AldenexApplication;

import java.util.ArrayList;

/**
 * Fills one page of the emoticon grid. Each item is an emoticon file name of the form
 * "<index>_<name>.png"; the cell shows the picture loaded at start for that index, and a tap hands
 * the bare name to the callback.
 */
public class ContactGridAdapter extends BaseAdapter {

	/**
	 * Told which emoticon was tapped, by its name without index and extension.
	 */
	public interface GridCallback {
		void insertEmoticon(String name);
	}

	/** Cell edge in dp. */
	private static final int CELL_SIZE_DP = 40;

	private final Context context;
	private final ArrayList<String> fileNames;
	private final int page;
	private final GridCallback callback;

	public ContactGridAdapter(final Context context, final ArrayList<String> fileNames, final int page,
			final GridCallback callback) {
		this.context = context;
		this.fileNames = fileNames;
		this.page = page;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return fileNames.size();
	}

	@Override
	public Object getItem(final int position) {
		return fileNames.get(position);
	}

	/**
	 * The position over all pages, given 21 items a page.
	 */
	@Override
	public long getItemId(final int position) {
		return page * 21 + position;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		ImageView cell = (ImageView) convertView;
		if (cell == null) {
			final int size = (int) (CELL_SIZE_DP * context.getResources().getDisplayMetrics().density);
			cell = new ImageView(context);
			cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
			cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		final String fileName = fileNames.get(position);
		final int index = indexOf(fileName);
		final Bitmap[] bitmaps = AldenexApplication.emoticonBitmaps;
		cell.setImageBitmap(index >= 0 && index < bitmaps.length ? bitmaps[index] : null);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				callback.insertEmoticon(nameOf(fileName));
			}
		});
		return cell;
	}

	/**
	 * The index before the first "_", e.g. 5 for "5_smile.png"; -1 when there is none.
	 */
	static int indexOf(final String fileName) {
		final int cut = fileName.indexOf('_');
		try {
			return cut > 0 ? Integer.parseInt(fileName.substring(0, cut)) : -1;
		} catch (final NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The name between the first "_" and the extension, e.g. "smile" for "5_smile.png".
	 */
	static String nameOf(final String fileName) {
		final int dot = fileName.lastIndexOf('.');
		return fileName.substring(fileName.indexOf('_') + 1, dot > 0 ? dot : fileName.length());
	}
}
