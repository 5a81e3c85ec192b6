package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.aldenex.AldenexApplication;

/**
 * Shows emoticons in text: every "(name)" whose name is one of AldenexApplication.emoticonNames
 * (the form ProfileEditFragment.insertEmoticon writes) gets an ImageSpan of that emoticon's picture,
 * size pixels square.
 */
public class SpanHelper {

	private SpanHelper() {
	}

	/**
	 * Spans the placeholders that lie wholly inside [start, end). The highlight flag is the
	 * caller's display setting and does not change how emoticons are drawn.
	 */
	public static void applySpans(Context context, SpannableStringBuilder text, int size, int start, int end,
			boolean highlight) {
		int open = text.toString().indexOf('(', start);
		while (open >= 0 && open < end) {
			int close = text.toString().indexOf(')', open + 1);
			if (close < 0 || close >= end) {
				return;
			}
			String name = text.subSequence(open + 1, close).toString();
			int index = AldenexApplication.emoticonNames.indexOf(name);
			if (index >= 0 && index < AldenexApplication.emoticonBitmaps.length
					&& AldenexApplication.emoticonBitmaps[index] != null) {
				Bitmap bitmap = AldenexApplication.emoticonBitmaps[index];
				Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
				drawable.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), open, close + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				open = text.toString().indexOf('(', close + 1);
			} else {
				open = text.toString().indexOf('(', open + 1);
			}
		}
	}
}
