/*
 * A RecyclerView that only passes on the layout inflation constructor and adds no behaviour of its
 * own.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
