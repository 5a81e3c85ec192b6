package com.aldenex.modules.chatwindow.multimedia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the circular seek bar widget (an arc-shaped SeekBar) that the audio dialog uses,
 * under the names the app gives it. It draws a grey ring with the played part in colour, starting
 * at the top and running clockwise, and while playbackActive a finger on the ring moves the
 * progress. Like SeekBar, the listener hears every change, with fromUser true for touches.
 */
public class SeekArc extends View {

	/** Told of progress changes and of the start and end of a drag. */
	public interface SeekArcListener {
		void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

		void onStartTrackingTouch(SeekArc seekArc);

		void onStopTrackingTouch(SeekArc seekArc);
	}

	/** While false the ring only shows progress and ignores touches. */
	public boolean playbackActive;

	/** The progress of a full ring. */
	public int maxProgress = 100;

	private int progress;
	private SeekArcListener listener;
	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();

	public SeekArc(Context context) {
		this(context, null);
	}

	public SeekArc(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SeekArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float stroke = 4 * getResources().getDisplayMetrics().density;
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.LTGRAY);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(Color.rgb(0x21, 0x96, 0xf3));
	}

	public void setOnSeekArcChangeListener(SeekArcListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		updateProgress(progress, false);
	}

	private void updateProgress(int value, boolean fromUser) {
		progress = Math.max(0, Math.min(value, maxProgress));
		if (listener != null) {
			listener.onProgressChanged(this, progress, fromUser);
		}
		invalidate();
	}

	/** The sweep in degrees for the current progress; 0 when maxProgress is not positive. */
	float sweepAngle() {
		return maxProgress > 0 ? 360f * progress / maxProgress : 0f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = trackPaint.getStrokeWidth();
		float side = Math.min(getWidth(), getHeight()) - 2 * inset;
		float left = (getWidth() - side) / 2;
		float top = (getHeight() - side) / 2;
		arcRect.set(left, top, left + side, top + side);
		canvas.drawArc(arcRect, 0, 360, false, trackPaint);
		canvas.drawArc(arcRect, -90, sweepAngle(), false, progressPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!playbackActive) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (listener != null) {
				listener.onStartTrackingTouch(this);
			}
			updateProgress(progressAt(event.getX(), event.getY()), true);
			return true;
		case MotionEvent.ACTION_MOVE:
			updateProgress(progressAt(event.getX(), event.getY()), true);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (listener != null) {
				listener.onStopTrackingTouch(this);
			}
			return true;
		default:
			return false;
		}
	}

	/** The progress at a point: its angle clockwise from the top around the centre. */
	int progressAt(float x, float y) {
		double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
		if (angle < 0) {
			angle += 360;
		}
		return (int) Math.round(angle / 360 * maxProgress);
	}
}
