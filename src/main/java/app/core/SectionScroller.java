/*
 * Draws a fast-scroll section index over a ListView and turns touches on it into list jumps. The
 * host forwards size changes to setBounds, calls drawOverlay from its draw pass and passes touches
 * to onTouchEvent; show and hide start fades. Labels and positions come from a SectionIndexer,
 * taken from the adapter or given directly. A Handler built on the constructing thread drives fade
 * frames by re-posting message 0 and invalidating the list. State, alpha and currentSection are
 * therefore shared between touch handling, drawing and animation.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class SectionScroller {

	//
	// Constants
	//

	private static final int STATE_IDLE = 0;

	/**
	 * The states run IDLE, FADE_IN, SHOWN, FADE_OUT and back to IDLE; setState rejects values
	 * outside 0 to 3, so these numbers must stay in that range.
	 */
	private static final int STATE_FADE_IN = 1;

	private static final int STATE_SHOWN = 2;

	private static final int STATE_FADE_OUT = 3;

	//
	// Request fields
	//

	private float touchX = -1;

	/**
	 * Together with touchX, this holds the last ACTION_DOWN point, or -1 before any touch; it is
	 * only stored and exposed through the getters.
	 */
	private float touchY = -1;

	/**
	 * When true, a SHOWN overlay starts fading out on the next handler message or the next
	 * ACTION_UP.
	 */
	private boolean hideRequested = false;
	
	//
	// Display specific fields
	//

	/**
	 * density of the device display
	 */
	private float density;

	/**
	 * Scales the bubble's 50-unit text size so it follows the user's font scale.
	 */
	private float scaledDensity;

	/**
	 * Width of the section index strip on the right of ListView
	 */
	private float stripWidth;

	/**
	 * Padding around the index strip
	 */
	private float stripPadding;

	/**
	 * Index strip background
	 */
	private RectF indexRect;

	/**
	 * Padding around the text inside the section bubble
	 */
	private float bubblePadding;

	/**
	 * The section bubble is shown at the center of the view
	 */
	private int viewWidth;

	/**
	 * Set by setBounds, together with viewWidth; the bubble is centred on these.
	 */
	private int viewHeight;

	/**
	 * Paint for the index strip
	 */
	private final Paint bubblePaint = new Paint();

	private final Paint letterPaint = new Paint();

	//
	// Interlock fields
	//

	private boolean visible = false;

	/**
	 * Background color for the strip; its alpha is overwritten by the fade level in
	 * drawStripBackground.
	 */
	private int bubbleColor = 0;

	/**
	 * -1 is opaque white as an ARGB int.
	 */
	private int letterColor = -1;

	/**
	 * Current alpha level. This ranges from 0.0 to 
	 * 1.0
	 */
	private float alpha;
	
	/**
	 * Current animation state, one of the STATE_ constants.
	 */
	private int state = STATE_IDLE;

	/**
	 * Current section index.
	 */
	private int currentSection = -1;

	/**
	 * Whether the user is currently dragging using the index strip.
	 */
	private boolean dragging = false;

	//
	// Lifecycle
	//

	public SectionScroller (Context context, ListView lv) {
		density = context.getResources().getDisplayMetrics().density;
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

		listView = lv;
		// listView must be assigned before this call. If the adapter yields no indexer, indexer
		// and sections stay null, and onTouchEvent then returns false.
		setAdapter(listView.getAdapter());
		
		// Sizes are dp values times density: at density 2 the strip is 40 px wide with 2 px
		// padding, and the bubble padding is 10 px.
		stripWidth = 20 * density;
		stripPadding = 1 * density;
		bubblePadding = 5 * density;

		bubblePaint.setAntiAlias(true);

		letterPaint.setAntiAlias(true);
		letterPaint.setTextSize(context.getResources().getDimension(R.dimen.medium_text_size));
	}

	public SectionScroller (Context context, ListView lv, SectionIndexer indexer) {
		this(context, lv);
		// This replaces any indexer found by setAdapter, but sections keep whatever setAdapter
		// read, so they may be null, and then no letters are drawn.
		this.indexer = indexer;
	}

	//
	// Drawing
	//

	public void drawStripBackground (Canvas canvas) {
		bubblePaint.setColor(bubbleColor);
		// The alpha is set after the color, so the fade level wins: alpha 0.5 gives 127.
		bubblePaint.setAlpha((int) (255 * alpha));
		canvas.drawRoundRect(indexRect, 5 * density, 5 * density, bubblePaint);
	}

	public void drawSectionLetters (Canvas canvas) {
		letterPaint.setColor(letterColor);
		letterPaint.setAlpha((int) (255 * alpha));

		// The strip's inner height is split evenly: a 536 px inner height with 27 sections gives
		// rows of about 19.85 px.
		float sectionHeight = (indexRect.height() - 2 * stripPadding) / sections.length;
		float paddingTop = (sectionHeight - (letterPaint.descent() - letterPaint.ascent())) / 2;
		for (int i = 0; i < sections.length; i++) {
			// Each letter is centred horizontally within the strip width, using its own measured
			// width.
			float paddingLeft = (stripWidth - letterPaint.measureText(sections[i])) / 2;
			canvas.drawText(sections[i], 
							indexRect.left + paddingLeft, 
							indexRect.top + stripPadding + i * sectionHeight + paddingTop 
										  - letterPaint.ascent(), // Minus (negative value) instead of adding 
							letterPaint);
		}
	}

	public void drawSectionBubble (Canvas canvas) {
		// The bubble only appears while a drag has picked a section; ACTION_UP resets
		// currentSection to -1.
		if (currentSection >= 0) {
			Paint bubbleShadow = new Paint();
			bubbleShadow.setColor(Color.BLACK);
			bubbleShadow.setAlpha(96);
			bubbleShadow.setAntiAlias(true);
			bubbleShadow.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));

			Paint bubble = new Paint();
			bubble.setColor(Color.WHITE);
			bubble.setAntiAlias(true);
			bubble.setTextSize(50 * scaledDensity);
			
			float measured = bubble.measureText(sections[currentSection]);
			// The bubble is a square sized by the text line height plus padding on both sides, not
			// by the letter width.
			float size = bubblePadding * 2 + (bubble.descent() - bubble.ascent());
			RectF bubbleRect = new RectF((viewWidth - size) / 2,
				     				 (viewHeight - size) / 2,
				     				 (viewWidth - size) / 2 + size,
				     				 (viewHeight - size) / 2 + size);

			canvas.drawRoundRect(bubbleRect, 5 * density, 5 * density, bubbleShadow);
			canvas.drawText(sections[currentSection],
					bubbleRect.left + (size - measured) / 2 - 1,
					bubbleRect.top - bubble.ascent() + bubblePadding + 1,
					bubble);
		}
	}

	public void drawOverlay(Canvas canvas) {
		// Nothing is drawn while idle, so the strip only appears once show starts a fade-in.
		if (state == STATE_IDLE) {
			return;
		}

		// visible gates only the background; the bubble and letters are drawn whenever sections
		// exist.
		if (visible) {
			drawStripBackground(canvas);	
		}
		if (sections != null && sections.length > 0) {
			drawSectionBubble(canvas);
			drawSectionLetters(canvas);
		}
	}

	//
	// Touch handling
	//

	public boolean onTouchEvent(MotionEvent ev) {
		if (indexer == null ) {
			return false;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchX = ev.getX();
			touchY = ev.getY();

			// The strip grabs a touch only if the overlay is not idle and the point is inside it.
			// Setting SHOWN drops pending fade frames, so the alpha at that moment holds during
			// the drag.
			if (state != STATE_IDLE && isInsideStrip(ev.getX(), ev.getY())) {
				setState(STATE_SHOWN);
				
				dragging = true;
				currentSection = sectionForY(ev.getY());
				
				// Scroll to section of touch position
				listView.setSelection(indexer.getPositionForSection(currentSection));
				return true;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				currentSection = -1;
			}

			// Without a hide request the overlay stays shown after the finger lifts.
			if (hideRequested && state == STATE_SHOWN) {
				setState(STATE_FADE_OUT);	
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// Moving outside the strip keeps the last section but still consumes the event during
			// a drag.
			if (dragging) {
				if (isInsideStrip(ev.getX(), ev.getY())) {
					currentSection = sectionForY(ev.getY());
					// Scroll to section of touch position
					listView.setSelection(indexer.getPositionForSection(currentSection));
				}
				return true;
			}
			break;
		}
		return false;
	}

	public void setBounds(int w, int h, int oldW, int oldH) {
		viewWidth = w;
		viewHeight = h;
		// Example with w=1080, h=1920 and density 2: left 1038, top 2, right 1078, bottom 1890 (15
		// paddings above the bottom). indexRect is null until this runs, so drawing needs it
		// first.
		indexRect = new RectF(w - stripPadding - stripWidth, 
			    			  stripPadding,
			    			  w - stripPadding, 
			    			  h - 15 * stripPadding);
	}

	//
	// Main flow control
	//

	public void show () {
		// Calling show while fading out re-enters FADE_OUT: alpha returns to 1 and the first fade
		// frame is pushed 3 s away again.
		if (state == STATE_IDLE) {
			setState(STATE_FADE_IN);
		} else if (state == STATE_FADE_OUT) {
			setState(STATE_FADE_OUT);
		}
	}

	public void hide () {
		// Only a fully shown overlay starts fading; during a fade-in this call does nothing.
		if (state == STATE_SHOWN) {
			setState(STATE_FADE_OUT);
		}
	}

	//
	// Model
	//

	private ListView listView = null;

	private SectionIndexer indexer = null; 

	private String[] sections = null;

	public void setAdapter(Adapter adapter) {
		// An adapter that is itself a SectionIndexer takes priority; otherwise a
		// ContactListAdapter3 supplies one. The cast throws if the sections array is not a
		// String[], and for any other adapter both fields stay unchanged.
		if (adapter instanceof SectionIndexer) {
			indexer = (SectionIndexer) adapter; 
			sections = (String[]) indexer.getSections();
		} else if (adapter instanceof ContactListAdapter3) {
			indexer = ((ContactListAdapter3) adapter).getSectionIndexer();
			sections = (String[]) indexer.getSections();
		}
	}

	/**
	 * Handler logic, drives frame changes depending on state
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Fade-in adds 20% of the remaining gap per 10 ms frame (0, 0.2, 0.36, ...) and passes
			// 0.9 after 11 frames. Fade-out removes 20% per frame and drops below 0.1 after 11
			// frames. Once a fade completes, one more frame is still posted; it only checks for a
			// hide request when shown, and does nothing when idle.
			switch (state) {
			case STATE_FADE_IN:
				alpha += (1 - alpha) * .2;
				if (alpha > .9) {
					alpha = 1;
					setState(STATE_SHOWN);
				}
				listView.invalidate();
				scheduleNextFrame(10);
				break;

			case STATE_FADE_OUT:
				alpha -= alpha * .2;
				if (alpha < .1) {
					alpha = 0;
					setState(STATE_IDLE);
				}
				listView.invalidate();
				scheduleNextFrame(10);
				break;
				
			case STATE_SHOWN:
				if (hideRequested) {
					setState(STATE_FADE_OUT);
				}
				break;
			}
		}
	};

	/**
	 * Sets the current state and changes the animation/visibility of the scroller.
	 */
	private void setState (int newState) {
		// Unknown values are ignored and the current state is kept.
		if (newState < STATE_IDLE || newState > STATE_FADE_OUT) {
			return;
		}

		state = newState;
		switch (state) {
		case STATE_IDLE:
			handler.removeMessages(0);
			break;
			
		case STATE_FADE_IN:
			alpha = 0f;
			scheduleNextFrame(0);
			break;
			
		case STATE_SHOWN:
			handler.removeMessages(0);
			break;
			
		case STATE_FADE_OUT:
			alpha = 1f;
			// The overlay stays fully visible for 3 s before the first fade-out frame, and the
			// strip still accepts touches during that wait.
			scheduleNextFrame(3000);
			break;
		}
	}

	/**
	 * Whether the given point lies within the index strip.
	 */
	private boolean isInsideStrip (float touchX, float touchY) {
		// Horizontally only the left edge is checked, so a touch in the padding right of the strip
		// also counts.
		return touchX >= indexRect.left 
		 	&& touchY >= indexRect.top && touchY <= indexRect.top + indexRect.height();
	}

	/**
	 * Maps a y coordinate on the index strip to a section index.
	 */
	private int sectionForY (float y) {
		if (sections == null || sections.length == 0 ) {
			return 0;
		}

		if (y < indexRect.top + stripPadding) {
			return 0;
		}
		
		// Touches in the top or bottom padding clamp to the first or last section.
		if (y >= indexRect.top + indexRect.height() - stripPadding) {
			return sections.length - 1;
		}
		// Example: strip top 2, height 1888, padding 2 and 27 sections give rows of 1884 / 27 ≈
		// 69.78, so y=500 maps to 496 / 69.78 ≈ 7.1, which is section 7.
		return (int) ((y - indexRect.top - stripPadding) / ((indexRect.height() - 2 * stripPadding) / sections.length));
	}

	private void scheduleNextFrame (long msDelay) {
		// Clearing first keeps at most one frame message pending.
		handler.removeMessages(0);
		handler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + msDelay);
	}

	//
	// Getters and setters
	//

	public float getTouchX() {
		return touchX;
	}
	public void setTouchX(float touchX) {
		this.touchX = touchX;
	}
	public float getTouchY() {
		return touchY;
	}
	public void setTouchY(float touchY) {
		this.touchY = touchY;
	}
	public boolean isHideRequested() {
		return hideRequested;
	}
	public void setHideRequested(boolean hideRequested) {
		// Setting this does not start a fade by itself; it is acted on by the handler while shown
		// or on the next ACTION_UP.
		this.hideRequested = hideRequested;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public int getBubbleColor() {
		return bubbleColor;
	}
	public void setBubbleColor(int bubbleColor) {
		this.bubbleColor = bubbleColor;
	}
	public int getLetterColor() {
		return letterColor;
	}
	public void setLetterColor(int letterColor) {
		this.letterColor = letterColor;
	}
	
}
