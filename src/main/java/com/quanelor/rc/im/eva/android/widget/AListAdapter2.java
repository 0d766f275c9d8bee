/*
 * Base list adapter backed by an ArrayList: rows are counted and fetched by index from listData,
 * and each item id is its position. Subclasses supply getView using layoutInflater and itemResId.
 */
package com.quanelor.rc.im.eva.android.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 以 ArrayList 为数据的列表 Adapter：构造时由 {@link #createListData()} 取得初始数据，itemResId 为行布局。
 */
public abstract class AListAdapter2<T> extends BaseAdapter {
    protected Activity context;
    protected LayoutInflater layoutInflater;
    protected int itemResId;
    protected ArrayList<T> listData;

    public AListAdapter2(Activity context, int itemResId) {
        this.context = context;
        this.itemResId = itemResId;
        this.layoutInflater = LayoutInflater.from(context);
        // createListData runs from the constructor, so a subclass override runs before the
        // subclass's own fields are initialised and sees them at default values. A null result
        // becomes an empty list.
        this.listData = createListData();
        if (this.listData == null) {
            this.listData = new ArrayList<>();
        }
    }

    /** 初始的列表数据 */
    public ArrayList<T> createListData() {
        return new ArrayList<>();
    }

    public ArrayList<T> getListData() {
        return listData;
    }

    public void setListData(ArrayList<T> listData) {
        // Replaces the list without telling the view; call notifyDataSetChanged afterwards.
        this.listData = listData == null ? new ArrayList<>() : listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public T getItem(int position) {
        return listData.get(position);
    }

    /** position 是否在列表范围内 */
    public boolean checkIndexValid(int position) {
        return position >= 0 && position < listData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
