/*
 * Backs a RecyclerView with the same CallRecord list and call_row layout as CallListAdapter. Rows
 * are inflated in onCreateViewHolder and filled by CallListAdapter.bindRow in onBindViewHolder, so
 * both adapters always show the same row.
 */
package com.ke.futurecode.drcallrecorderkml.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ke.futurecode.drcallrecorderkml.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * RecyclerView adapter of the call screens; binds the same row as CallListAdapter.
 */
public class RecordingsAdapter extends RecyclerView.Adapter<RecordingsAdapter.RowHolder> {

    private final Context context;
    private final List<CallRecord> records;

    public RecordingsAdapter(Context context, List<CallRecord> records) {
        this.context = context;
        this.records = records;
        // The same ImageLoader setup as CallListAdapter is needed before bindRow displays any
        // photo.
        ImageLoader.getInstance().init(ImageLoaderUtil.getConfiguration(context));
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.call_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // bindRow looks up the row's children by id on every bind, because RowHolder caches none.
        CallListAdapter.bindRow(holder.itemView, records.get(position));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Holds only the row view; it exists because RecyclerView.Adapter needs a ViewHolder type.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
