/*
 * Presents a help walkthrough in a ViewPager with three dot indicators. onCreate runs a reflective
 * call pair, inflates the layout, builds the pager and dots, then attaches the page listener. This
 * order matters because the listener and the dot updates use the pager, adapter and dot fields.
 * Tapping a dot jumps to its page, and selecting a page recolors the dots. Dragging onward while
 * on the last page finishes the activity and records a Tune event.
 */
package com.aldenex.modules.chatwindow;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.tune.Tune;

import app.core.HelpPagerAdapter;
import app.core.ReflectiveBootstrap;

public class HelpOverLayChatWindowActivity extends FragmentActivity implements View.OnClickListener {


    private ViewPager pager;
    private HelpPagerAdapter pagerAdapter;
    private ImageView dotFirst;
    private ImageView dotSecond;
    private ImageView dotThird;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Classes, fields and methods below are resolved through the reflective bootstrap.
            Object fieldValue = ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034470).substring(3, 4).length() + 71, getResources().getString(2131034249).substring(6, 7).length() + 2, (char) (getPackageName().length() - 12))).getField("\u02bd").get(null);
            try {
                ((Class) ReflectiveBootstrap.invokeInstance(getResources().getString(2131034488).substring(0, 23).codePointAt(13) - 64, getResources().getString(2131034475).substring(4, 5).codePointAt(0) - 29, (char) (getResources().getString(2131034283).substring(9, 10).codePointAt(0) - 32))).getMethod("\u02ce", new Class[]{String.class}).invoke(null, new Object[]{fieldValue});
            } catch (Throwable e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

        // This is reached only if the reflective calls succeed; otherwise the rethrown error stops
        // onCreate before any layout is set.
        setContentView(R.layout.activity_help_overlay);

        setupPager();

        attachPageListener();
    }

    private void setupPager() {
        pager = (ViewPager) findViewById(R.id.awesomepager);
        pagerAdapter = new HelpPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(0);
        // bindDots looks up the dot views, so it depends on the layout set in onCreate.
        bindDots();
    }

    private void attachPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set by onPageScrollStateChanged and consumed by onPageScrolled, so that a swipe past
            // the end closes the help.
            boolean atLastPage = false;

            @Override
            public void onPageScrollStateChanged(int arg0) {
                int pagerCount = pagerAdapter.getCount() - 1;
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING. The flag is true only while a drag
                // starts on the last index, e.g. index 2 with three pages. Settling or idle clears
                // it.
                if (pager.getCurrentItem() == pagerCount && arg0 == 1) {
                    atLastPage = true;
                } else {
                    atLastPage = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                try {
                    int pagerCount = pagerAdapter.getCount() - 1;
                    // arg0 is the leftmost visible page. It stays at the last index only when
                    // there is no later page to scroll toward, so dragging onward from the end
                    // lands here. The flag is reset first so this fires once per drag.
                    if (atLastPage && arg0 == pagerCount) {
                        atLastPage = false;
                        finish();
                        // The event name is read reflectively after finish has already been
                        // requested. A failure here is rethrown unchecked from the scroll
                        // callback.
                        Tune.getInstance().measureEvent((String) ((Class) ReflectiveBootstrap.invokeInstance(51, 3, '\0')).getField("\u2d3e").get(null));
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onPageSelected(int arg0) {
                updateDots(arg0);
            }
        });
    }

    private void updateDots(int position) {
        // Positions other than 0, 1 and 2 leave the dots unchanged.
        switch (position) {
            case 0:
                setDotBackground(dotFirst, R.drawable.ellipse_yellow);
                setDotBackground(dotSecond, R.drawable.ellipse_gray);
                setDotBackground(dotThird, R.drawable.ellipse_gray);
                break;
            case 1:
                setDotBackground(dotSecond, R.drawable.ellipse_yellow);
                setDotBackground(dotFirst, R.drawable.ellipse_gray);
                setDotBackground(dotThird, R.drawable.ellipse_gray);
                break;
            case 2:
                setDotBackground(dotThird, R.drawable.ellipse_yellow);
                setDotBackground(dotFirst, R.drawable.ellipse_gray);
                setDotBackground(dotSecond, R.drawable.ellipse_gray);
                break;
        }
    }

    private void bindDots() {
        dotFirst = (ImageView) findViewById(R.id.dotOne);
        dotSecond = (ImageView) findViewById(R.id.dotTwo);
        dotThird = (ImageView) findViewById(R.id.dotThree);

        // The initial colors match page 0, which setupPager selects.
        setDotBackground(dotFirst, R.drawable.ellipse_yellow);
        setDotBackground(dotSecond, R.drawable.ellipse_gray);
        setDotBackground(dotThird, R.drawable.ellipse_gray);

        dotFirst.setOnClickListener(this);
        dotSecond.setOnClickListener(this);
        dotThird.setOnClickListener(this);
    }

    private void setDotBackground(ImageView who, int resource) {
        who.setBackgroundResource(resource);
    }

    @Override
    public void onClick(View view) {
        // Each dot maps to a fixed page index, and the pager scrolls to it smoothly.
        switch (view.getId()) {
            case R.id.dotOne:
                pager.setCurrentItem(0, true);
                break;
            case R.id.dotTwo:
                pager.setCurrentItem(1, true);
                break;
            case R.id.dotThree:
                pager.setCurrentItem(2, true);
                break;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast lets the original throwable escape the listener methods undeclared.
        throw (T) thrown;
    }
}
