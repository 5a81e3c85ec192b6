/*
 * Extends the platform EditText so that a paste rebuilds the whole text through a reflectively
 * loaded static helper, and back-key releases seen before the input method reach one registered
 * listener. Both attribute-taking constructors pass the view and its attributes to another static
 * helper; the one-argument constructor skips it.
 */
package com.aldenex.crosscutting.reusable;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.core.ClassLookup;
import app.core.R;

public class CustomEditText extends EditText {

    public interface OnBackPressedListener {
        void onBackPressed(CustomEditText view);
    }

    private OnBackPressedListener backPressedListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        try {
            // The helper is static, so invoke gets a null receiver; failures arrive wrapped, and
            // the catch rethrows their cause.
            Object[] args = {this, context, attrs, R.styleable.com_aldenex_CustomView, 0};
            ((Class) ClassLookup.loadClass(75, 3, '\0'))
                    .getMethod("\u02ca", View.class, Context.class, AttributeSet.class, int[].class, int.class)
                    .invoke(null, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        try {
            // defStyleAttr is not handed to the helper; it gets 0 like the two-argument
            // constructor.
            Object[] args = {this, context, attrs, R.styleable.com_aldenex_CustomView, 0};
            ((Class) ClassLookup.loadClass(75, 3, '\0'))
                    .getMethod("\u02ca", View.class, Context.class, AttributeSet.class, int[].class, int.class)
                    .invoke(null, args);
        } catch (Throwable e) {
            throw e.getCause();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        try {
            // Its result is what this method returns, even after a paste is reworked below.
            boolean lineDeleted = super.onTextContextMenuItem(id);

            final int menuItemPaste = android.R.id.paste;
            switch (id) {
                case menuItemPaste:

                    // Read before the text is replaced; if it was 10 and the rebuilt text has 8
                    // characters, the caret goes to 8.
                    int startSelection = getSelectionStart();
                    Context context = getContext();
                    Editable editText = getText();
                    SpannableStringBuilder spannableStringBuilder;
                    try {
                        Object[] args = {context, editText};
                        spannableStringBuilder = (SpannableStringBuilder) ((Class) ClassLookup.loadClass(75, 3, '\0'))
                                .getMethod("\u02ce", Context.class, CharSequence.class).invoke(null, args);
                    } catch (Throwable e) {
                        throw e.getCause();
                    }
                    setText(spannableStringBuilder);
                    // Preserve selection index
                    if (spannableStringBuilder.length() >= startSelection) {
                        setSelection(startSelection);
                    } else {
                        setSelection(spannableStringBuilder.length());
                    }
                    break;
            }

            return lineDeleted;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (backPressedListener != null) {
                backPressedListener.onBackPressed(this);
            }
        }

        // Normal key dispatch still runs and its result is returned whether or not a listener was
        // called.
        return super.dispatchKeyEvent(event);
    }

    public void setBackPressedListener(OnBackPressedListener listener) {
        // Only one listener is kept; null turns the callback off.
        backPressedListener = listener;
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown;
        // the RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
