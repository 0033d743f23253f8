/*
 * Keeps the item list, the context and one LayoutInflater for subclasses, and answers the count,
 * item and id queries of BaseAdapter.
 */
package com.android.cheyoohdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list adapters over one list of items. Subclasses only write getView; the list may be
 * replaced later through setList, which refreshes the view.
 */
public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mList;

    private LayoutInflater mInflater;

    public SimpleBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public List<T> getList() {
        return mList;
    }

    /**
     * 设置数据并刷新列表
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never calls getItem or getView for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves in the list.
        return position;
    }
}
