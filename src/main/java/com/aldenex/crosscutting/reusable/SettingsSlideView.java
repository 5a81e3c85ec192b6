package com.aldenex.crosscutting.reusable;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * Special view which supports sliding views which are dynamic size
 */
public class SettingsSlideView extends HorizontalScrollView {

    /**
     * measureItem writes the width into size[0] and the height into size[1]; the same array is
     * reused for every item.
     */
    public interface SlideCallback {
        void measureItem(int index, int width, int height, int[] size);
        void onPrepareLayout();
    }

    public SettingsSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        disableFadingEdges(context);
    }

    public SettingsSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableFadingEdges(context);
    }

    public SettingsSlideView(Context context) {
        super(context);
        disableFadingEdges(context);
    }

    // Disable fading edges
    void disableFadingEdges(Context context) {
        setHorizontalFadingEdgeEnabled(false);
        setVerticalFadingEdgeEnabled(false);
    }

    // Add slide views
    public void addSlideViews(final View[] views, final int screenViewCount, final SlideCallback callback) {
        // The first child must be a ViewGroup. The listener later removes its first views.length
        // children, so nothing may sit before these views.
        final ViewGroup firstChild = (ViewGroup) getChildAt(0);
        for (int i = 0; i < views.length; i++) {
            // Invisible while added, so they are not shown before their real size is known.
            views[i].setVisibility(View.INVISIBLE);
            firstChild.addView(views[i]);
        }
        // Notify when the view can layout its children
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewLayoutListener(firstChild, views, screenViewCount, callback));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch is ignored, so the user cannot scroll; only the posted scrollBy moves the content.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    // When the view has been layout, measure all the children and then lay them out again
    class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        ViewGroup container;
        View[] views;
        int visibleCount;
        SlideCallback callback;
        int scrollOffset = 0;

        public ViewLayoutListener(ViewGroup container, View[] views, int visibleCount, SlideCallback callback) {
            this.container = container;
            this.views = views;
            this.visibleCount = visibleCount;
            this.callback = callback;
        }

        /**
         * Runs once: it unregisters itself first, so the layout caused by re-adding the views does
         * not call it again.
         */
        @Override
        public void onGlobalLayout() {

            // Get reference to the scrollview parent
            final View scrollView = SettingsSlideView.this;
            // Remove this layout observer
            scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // Notify the callback that we're about to lay out the views
            callback.onPrepareLayout();
            // Remove all the views that we have layout out
            container.removeViewsInLayout(0, views.length);
            // Get the size of the scroll view.
            final int scrollWidth = scrollView.getMeasuredWidth();
            final int scrollHeight = scrollView.getMeasuredHeight();
            // measureItem must fill both entries for each item, or the previous item's size
            // carries over.
            final int[] size = new int[2];
            // For all the views that need to be laid out - measures them and add them to the parent
            scrollOffset = 0;
            for (int i = 0; i < views.length; i++) {
                // Get the callback to measure
                callback.measureItem(i, scrollWidth, scrollHeight, size);
                // Add the view
                views[i].setVisibility(View.VISIBLE);
                container.addView(views[i], size[0], size[1]);
                // Visible count 2 with widths 300 and 200 gives an offset of 500, scrolling past
                // the first two views.
                if (i < visibleCount) {
                    // The scroll offset is the total width of the views before the visible count.
                    scrollOffset += size[0];
                }
            }
            // Scroll once the current layout pass has finished
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // Posted so it runs after the layout triggered by addView; scrolling earlier
                    // would be clamped to the old content width.
                    scrollView.scrollBy(scrollOffset, 0);
                }
            });
        }
    }
}
