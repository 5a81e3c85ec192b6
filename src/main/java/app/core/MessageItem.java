/*
 * Holds one message's placement, view and timing values, with two sets of accessors over the same
 * fields: the grid-style names and the player-style names below. A write through either name is
 * seen by the other, so callers that mix both sets share one state.
 */
package app.core;

import android.view.View;

import com.aldenex.crosscutting.data.MessageDTO;

public class MessageItem {
	
	private int row;
	private int column;
	private int span;
	private long startTime;
	private long endTime;
	/**
	 * Not set by the constructor, so it is 0 until setTimestamp or setChronometerOffset runs.
	 */
	private long timestamp;
	private View itemView;
	private MessageDTO message;
	
	/**
	 * Argument order differs from field order: itemView comes third and span fourth, and startTime
	 * precedes endTime, so ints or longs passed out of order swap silently.
	 */
	public MessageItem(int row, int column, View itemView, int span, long startTime, long endTime, MessageDTO message) {
		this.row = row;
		this.column = column;
		this.itemView = itemView;
		this.endTime = endTime;
		this.span = span;
		this.startTime = startTime;
		this.message = message;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public View getItemView() {
		return itemView;
	}

	public void setItemView(View itemView) {
		this.itemView = itemView;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public int getSpan() {
		return span;
	}

	public void setSpan(int span) {
		this.span = span;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public MessageDTO getMessage() {
		return message;
	}

	public void setMessage(MessageDTO message) {
		this.message = message;
	}

	// Names the chat list's audio player uses for the same fields: row and column are the list
	// group and child, span the playback state, startTime the progress, endTime the duration and
	// timestamp the chronometer offset.
	public int getGroupPosition() { return row; }

	public int getChildPosition() { return column; }

	public View getView() { return itemView; }

	public int getState() { return span; }

	public void setState(int state) { this.span = state; }

	public long getProgress() { return startTime; }

	/**
	 * Overwrites the startTime given at construction.
	 */
	public void setProgress(long progress) { this.startTime = progress; }

	public long getDuration() { return endTime; }

	public void setDuration(long duration) { this.endTime = duration; }

	/**
	 * Has no matching getter of this name, so the value is read back with getTimestamp.
	 */
	public void setChronometerOffset(long offset) { this.timestamp = offset; }

}
