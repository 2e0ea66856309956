/*
 * BaseAdapter over a raw List that builds or reuses each row through CommonViewHolder.get and
 * hands the row and its item to convert.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行从 layoutId 生成，由子类在 convert 中绑定数据。
 * The caller's list is kept, not copied, so notifyDataSetChanged shows the caller's edits.
 */
public abstract class CommonAdapter extends BaseAdapter {

    protected Context mContext;
    protected List mDatas;
    protected int mLayoutId;

    public CommonAdapter(Context context, List datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so the holder can reuse a recycled row instead of
        // inflating a new one.
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, Object item);
}
