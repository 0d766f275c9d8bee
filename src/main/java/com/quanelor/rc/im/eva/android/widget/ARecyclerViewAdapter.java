/*
 * Base RecyclerView adapter backed by an ArrayList, with an optional row click listener and a hook
 * that runs when the whole data set is reported changed. Subclasses create and bind holders, and
 * call the base onBindViewHolder to get click handling.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 以 ArrayList 为数据的 RecyclerView Adapter：数据变化后回调 {@link #dataSetChanged()}，点击某行时回调
 * {@link OnItemClickListener}。
 */
public abstract class ARecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Activity context;
    protected LayoutInflater layoutInflater;
    protected int itemResId;
    protected ArrayList<T> listData;
    private final OnItemClickListener onItemClickListener;

    /** 某行被点击 */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ARecyclerViewAdapter(Activity context, int itemResId, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.itemResId = itemResId;
        this.layoutInflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;
        // Runs during construction, before subclass fields are initialised. A null result becomes
        // an empty list.
        this.listData = createListData();
        if (this.listData == null) {
            this.listData = new ArrayList<>();
        }
        // Only onChanged is overridden, so notifyDataSetChanged reaches dataSetChanged but range
        // notifications such as notifyItemInserted do not.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                dataSetChanged();
            }
        });
    }

    public ArrayList<T> createListData() {
        return new ArrayList<>();
    }

    public ArrayList<T> getListData() {
        return listData;
    }

    public void setListData(ArrayList<T> listData) {
        // Does not notify observers; call notifyDataSetChanged to refresh the view and trigger
        // dataSetChanged.
        this.listData = listData == null ? new ArrayList<>() : listData;
    }

    /** 数据已变化（notifyDataSetChanged 之后） */
    public void dataSetChanged() {
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (onItemClickListener != null) {
            // The position is read at click time, not bind time, so it stays right after rows
            // move. It can be NO_POSITION (-1) while the row is being removed.
            viewHolder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, viewHolder.getAdapterPosition()));
        }
    }
}
