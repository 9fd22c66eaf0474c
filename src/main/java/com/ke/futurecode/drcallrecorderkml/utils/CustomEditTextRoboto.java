/*
 * An EditText that only passes on the layout inflation constructor and adds no behaviour.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditTextRoboto extends EditText {

    public CustomEditTextRoboto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
