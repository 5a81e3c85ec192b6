/*
 * An AutoCompleteTextView subclass that only forwards the single-Context constructor and adds no
 * behaviour.
 */
package com.aldenex.modules.chatwindow;

import android.content.Context;
import android.widget.AutoCompleteTextView;

public class MemberSearchAutoComplete extends AutoCompleteTextView {
    public MemberSearchAutoComplete(Context context) {
        super(context);
    }
}
