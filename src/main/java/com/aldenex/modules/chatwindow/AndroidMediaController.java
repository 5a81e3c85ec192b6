/*
 * Extends the platform media controller so callers can attach extra views that appear together
 * with the controls. addOverlayView makes a view visible and shows the controller, and hide sets
 * every attached view to GONE and then forgets it, so a view stays attached only until the next
 * hide.
 */
package com.aldenex.modules.chatwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

import app.core.OverlayMediaController;

public class AndroidMediaController extends MediaController implements OverlayMediaController {

    /**
     * Holds the views made visible since the last hide; a view must be added again to reappear.
     */
    private ArrayList<View> overlayViews=new ArrayList<>();

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        init(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();

        for (View view : overlayViews) {
            view.setVisibility(View.GONE);
        }
        overlayViews.clear();

    }

    @Override
    public void addOverlayView(@NonNull View view) {
        overlayViews.add(view);
        view.setVisibility(View.VISIBLE);
        show();
    }
}
