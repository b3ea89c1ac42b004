/*
 * Base class for list adapters backed by a List<T>. getCount and getItem read the held list.
 * getView asks ViewHolder.get for a row built from mItemLayoutId, hands it with the item to the
 * subclass's convert, then returns the holder's view. refresh swaps the list reference and
 * notifies, so the next getCount/getView pass reads the new list.
 */
package com.telderix.shine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表 Adapter：每行用 layoutId 通过 ViewHolder 填充，子类在 convert 里绑定数据。
 * 持有传入列表的引用，列表改动后 notifyDataSetChanged 即可刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built with null shows nothing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 换成新的数据列表并刷新
     */
    public void refresh(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * 绑定一行。ViewHolder 会复用，position 以这里传入的为准。
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
