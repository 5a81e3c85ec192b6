/*
 * Shows a swipeable help overlay whose pages come from HelpPagerAdapter, with three indicator
 * icons hidden. In onCreate, a class is resolved through ClassLookup.invokeInstance, one of its
 * static fields is read and passed to a static String method, and then a helper object is built
 * from this Context. onResume later calls a two-argument method on that helper, so the helper must
 * exist first, which the lifecycle ensures because onCreate runs before onResume. Reflective
 * failures are unwrapped with getCause and rethrown unchecked through rethrow.
 */
package com.aldenex.modules.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.aldenex.R;

import java.io.Serializable;

import app.core.ClassLookup;
import app.core.HelpPagerAdapter;

public class HelpOverLayHomeActivity extends FragmentActivity {

    private ViewPager viewPager;
    private HelpPagerAdapter pagerAdapter;
    private ImageView fIcon;
    private ImageView sIcon;
    private ImageView tIcon;

    /**
     * Built reflectively in onCreate through a constructor taking a Context, then used as the
     * target of the instance method invoked in onResume.
     */
    private Serializable prefsHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_help_overlay);

            // Classes and members are resolved reflectively at runtime
            Object fieldValue = ((Class) ClassLookup.invokeInstance((getPackageName().length()+0x3c), (getResources().getString(2131034260).substring(16,17).codePointAt(0)-0x1d), (char) ((getResources().getString(2131034476).substring(6,7).length()-1)))).getField("\u02BD").get(null);
            try {
                Object[] __methodArgs = new Object[1];
                __methodArgs[0] = fieldValue;
                ((Class) ClassLookup.invokeInstance((getPackageName().codePointAt(6)-0x4c), (getPackageName().length()-0x9), (char) ((getPackageName().length()-0xc)))).getMethod("\u02CE", new Class[] {String.class}).invoke(null,__methodArgs);
            } catch (Throwable t) {
                // Reflection wraps errors from the called method in an InvocationTargetException,
                // so getCause throws the method's own exception instead of the wrapper.
                throw t.getCause();
            }
            try {
                Object[] __methodArgs = new Object[1];
                __methodArgs[0] = this;
                // The class is loaded with getDeclaredConstructor, so the constructor need not be
                // public, but it must take exactly one Context argument.
                prefsHelper = (Serializable) ((Class)(ClassLookup.invokeInstance((getPackageName().codePointAt(4)-0x10), (getResources().getString(2131034353).substring(9,10).codePointAt(0)-0x1d),(char) ((getResources().getString(2131034260).substring(16,17).codePointAt(0)-0x20))))).getDeclaredConstructor(new Class[] { Context.class }).newInstance(__methodArgs);
            } catch (Throwable t) {
                throw t.getCause();
            }
            // The page listener reads viewPager and pagerAdapter, so setupViewPager must run
            // first.
            setupViewPager();
            setupPageListener();
        } catch (Throwable t) {
            // Any throwable, checked ones included, leaves onCreate unchanged, because onCreate
            // cannot declare checked exceptions.
            throw rethrow(t);
        }
    }
    
    @Override
	protected void onResume() {
        try {
            super.onResume();
            try {
                Object[] __methodArgs = new Object[2];
                __methodArgs[0] = "HOME_HELP_SCREEN_DISPLAY";
                // Sent as the key-and-flag pair that matches the (String, boolean) signature
                // looked up on the next line.
                __methodArgs[1] = false;
                ((Class)ClassLookup.invokeInstance((getResources().getString(2131034350).substring(2,3).codePointAt(0)+0x33), (getPackageName().codePointAt(3)-0x2b),(char) ((getResources().getString(2131034267).substring(6,7).length()-0x1)))).getMethod("\u02CB", new Class[] {String.class,boolean.class}).invoke(prefsHelper,__methodArgs);
            } catch (Throwable t) {
                throw t.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
	}

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new HelpPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        hideIndicators();
    }

    private void hideIndicators() {
        fIcon = (ImageView) findViewById(R.id.fIcon);
        fIcon.setVisibility(View.GONE);
        sIcon = (ImageView) findViewById(R.id.sIcon);
        sIcon.setVisibility(View.GONE);
        tIcon = (ImageView) findViewById(R.id.tIcon);
        tIcon.setVisibility(View.GONE);
    }

    private void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Set to true only when a drag (state 1, SCROLL_STATE_DRAGGING) begins while the last
            // page is current; any other state change clears it.
            boolean flg = false;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Set while the user starts dragging on the last page
                int lPos = pagerAdapter.getCount() - 1;
                if (viewPager.getCurrentItem() == lPos && state == 1) {
                    flg = true;
                } else {
                    flg = false;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
    }

    // Throws any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the compiler does not require callers to
        // declare the exception, while the RuntimeException return type lets them write throw
        // rethrow(t).
        throw (T) thrown;
    }

}
