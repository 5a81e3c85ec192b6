package com.aldenex.modules.buddylist.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.core.SectionScroller;

/**
 * The contact list of the contacts tab. With fast scroll on it draws an A to Z index strip
 * (SectionScroller) over its right edge; a touch on the strip jumps to that letter. In search mode
 * the strip is neither drawn nor touchable, since the results are not in letter order.
 */
public class BuddyListView extends ListView {

	private SectionScroller scroller;
	private boolean fastScrollOn;
	private boolean inSearchMode;

	public BuddyListView(Context context) {
		super(context);
	}

	public BuddyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BuddyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Uses the index strip instead of the platform's fast-scroll thumb.
	 */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScrollOn = enabled;
		if (enabled) {
			if (scroller == null) {
				scroller = new SectionScroller(getContext(), this);
				scroller.setVisible(true);
				scroller.setBubbleColor(Color.LTGRAY);
				scroller.setLetterColor(Color.DKGRAY);
				if (getWidth() > 0) {
					scroller.setBounds(getWidth(), getHeight(), getWidth(), getHeight());
				}
			}
			scroller.show();
		} else if (scroller != null) {
			scroller.hide();
			scroller = null;
		}
	}

	@Override
	public boolean isFastScrollEnabled() {
		return fastScrollOn;
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		invalidate();
	}

	public boolean isInSearchMode() {
		return inSearchMode;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (scroller != null) {
			scroller.setAdapter(adapter);
		}
	}

	/**
	 * The adapter's rows changed: the letters' start positions are read again.
	 */
	@Override
	protected void handleDataChanged() {
		super.handleDataChanged();
		if (scroller != null) {
			scroller.setAdapter(getAdapter());
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (scroller != null && !inSearchMode) {
			scroller.drawOverlay(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scroller != null && !inSearchMode && scroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (scroller != null) {
			scroller.setBounds(w, h, oldw, oldh);
		}
	}
}
