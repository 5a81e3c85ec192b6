package com.aldenex.modules.chatwindow;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A popover panel over a screen. A PopoverListener hears when it is about to show, has shown, is
 * about to go and has gone.
 */
public class PopoverView extends RelativeLayout {

	public interface PopoverListener {
		void onPopoverWillShow(PopoverView view);

		void onPopoverShown(PopoverView view);

		void onPopoverWillDismiss(PopoverView view);

		void onPopoverDismissed(PopoverView view);
	}

	public PopoverView(Context context) {
		super(context);
	}
}
