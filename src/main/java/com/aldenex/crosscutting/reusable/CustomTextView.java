/*
 * A TextView that runs every non-empty text through SpanHelper.applySpans before showing it. The
 * attribute-taking constructors first call a reflectively loaded static setup helper with the view
 * and its attributes, then ask a second static helper for a flag that is kept in highlightEnabled
 * and passed on to applySpans.
 */
package com.aldenex.crosscutting.reusable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.core.ClassLookup;
import app.core.R;
import app.core.SpanHelper;

public class CustomTextView extends TextView {

    /**
     * Set only by the attribute-taking constructors; false for the one-argument constructor and
     * during any setText call made inside the TextView constructor, since the field is assigned
     * after super returns.
     */
    private boolean highlightEnabled;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        try {
            Object[] args = {this, context, attrs, R.styleable.com_aldenex_CustomView, 0};
            ((Class) ClassLookup.loadClass(75, 3, '\0'))
                    .getMethod("\u02ca", View.class, Context.class, AttributeSet.class, int[].class, int.class)
                    .invoke(null, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean enabled;
        try {
            // The no-argument helper returns a Boolean that is unboxed here; invoke failures
            // arrive wrapped, so the catch rethrows their cause.
            enabled = (Boolean) ((Class) ClassLookup.loadClass(75, 3, '\0')).getMethod("\u02ce", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        highlightEnabled = enabled;
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        try {
            Object[] args = {this, context, attrs, R.styleable.com_aldenex_CustomView, 0};
            ((Class) ClassLookup.loadClass(75, 3, '\0'))
                    .getMethod("\u02ca", View.class, Context.class, AttributeSet.class, int[].class, int.class)
                    .invoke(null, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
        boolean enabled;
        try {
            enabled = (Boolean) ((Class) ClassLookup.loadClass(75, 3, '\0')).getMethod("\u02ce", null).invoke(null, null);
        } catch (Throwable e) {
            throw e.getCause();
        }
        highlightEnabled = enabled;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {

        // Null or empty text skips span processing and reaches TextView as given.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
            // The size argument is the text size truncated to int plus 8, e.g. 42.7 px becomes 50;
            // the spans cover the whole text from 0 to its length.
            SpanHelper.applySpans(getContext(), spannableStringBuilder, (int) getTextSize()+8, 0, text
                    .length(), highlightEnabled);
            text = spannableStringBuilder;
        }

        super.setText(text, type);
    }
}
