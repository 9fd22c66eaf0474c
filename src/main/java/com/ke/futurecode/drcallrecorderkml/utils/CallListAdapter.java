/*
 * Backs a ListView with a list of CallRecord. A call_row is inflated only when no recycled row is
 * offered, and every row is filled by bindRow. bindRow is static and shared with
 * RecordingsAdapter, so both kinds of list show identical rows. The constructor initialises the
 * global ImageLoader before any row asks it for a photo.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ke.futurecode.drcallrecorderkml.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * ListView adapter of the list screens: one call_row per record.
 */
public class CallListAdapter extends BaseAdapter {

    private final Context context;
    private final List<CallRecord> records;

    public CallListAdapter(Context context, List<CallRecord> records) {
        this.context = context;
        this.records = records;
        // ImageLoader is a process-wide singleton, so building this adapter must come before any
        // bindRow call that displays a photo.
        ImageLoader.getInstance().init(ImageLoaderUtil.getConfiguration(context));
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row already holds the call_row views, so only its texts and photo are set
        // again.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.call_row, parent, false);
        }
        bindRow(row, records.get(position));
        return row;
    }

    /**
     * Shows the caller, the date, the duration and the contact photo.
     */
    static void bindRow(View row, CallRecord record) {
        ((TextView) row.findViewById(R.id.rowName)).setText(record.contactName);
        ((TextView) row.findViewById(R.id.rowDate)).setText(record.time);
        ((TextView) row.findViewById(R.id.rowDuration)).setText(record.duration);
        // The photo is loaded by the URI's string form with the shared display options; record.uri
        // must not be null, or toString throws.
        ImageLoader.getInstance().displayImage(record.uri.toString(),
                (ImageView) row.findViewById(R.id.rowCallerImage), ImageLoaderUtil.getDisplayImageOptions());
    }
}
