/*
 * Caches the child views of one inflated list-row layout so an adapter can reuse both the row and
 * its lookups. get either inflates a new row, whose root carries this holder as its tag, or pulls
 * the holder back out of a recycled row's tag and updates its position. getView looks a child up
 * once by id and then serves it from the SparseArray. The setter methods look up a child, change
 * it and return the holder so calls can be chained.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 适配器中list不变,保存view布局的类
 */
public class CommonViewHolder {

    /**
     * Maps view id to the child found for it; it is filled lazily by getView and lives as long as
     * the holder and its row.
     */
    private final SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;

    /**
     * The layout is inflated with attachToRoot false, so it gets parent's layout params but is not
     * added to parent; the adapter returns it instead.
     */
    protected CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // setTag
        mConvertView.setTag(this);
    }

    /**
     * 获得一个ViewHolder对象
     */
    public static CommonViewHolder get(Context context, View convertView,
                                   ViewGroup parent, int layoutId, int position) {
        CommonViewHolder holder;
        // A recycled convertView must come from this class, since its tag is cast to CommonViewHolder;
        // context and layoutId are ignored on that path.
        if (convertView == null) {
            holder = new CommonViewHolder(context, parent, layoutId, position);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            // A reused holder may now back a different row, so the position must be refreshed on
            // every call.
            holder.mPosition = position;
        }
        return holder;
    }

    /**
     * 得到holder对象的View
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 得到控件对象
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The first call for an id walks the row's hierarchy; later calls for the same id are
        // served from the cache.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so a caller asking for the wrong view type gets a
        // ClassCastException at its own assignment, not here.
        return (T) view;
    }

    /**
     * 设置TextView内容
     */
    public CommonViewHolder setText(int viewId, Spanned text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }


    /**
     * 设置TextView可见性
     */
    public CommonViewHolder setVisibility(int viewId, int visibility) {
        // The view is assigned to a TextView, so this only works for ids whose view is a TextView
        // or a subclass of it.
        TextView view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * 设置TextView内容
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);

        view.setText(text);
        return this;
    }

    /**
     * 设置ImageView
     */
    public CommonViewHolder setNetWorkImageView(int viewId, String url) {
        SimpleDraweeView imageView = getView(viewId);
        // A null url leaves whatever image the view already shows, which on a recycled row can be
        // one set for an earlier position.
        if (url != null) {
            imageView.setImageURI(Uri.parse(url));
        }
        return this;
    }

    /**
     * 只查找ImageView，不加载图片
     */
    public CommonViewHolder setNetWorkImageView(Context context, int viewId, String url, int defaultResId) {

        ImageView imageView = getView(viewId);

        return this;
    }

    /**
     * 设置CheckBox是否被选择
     */
    public CommonViewHolder setCheckable(int viewId, boolean flag) {
        CheckBox viewId_checkbox = getView(viewId);
        viewId_checkbox.setChecked(flag);
        return this;
    }

    /**
     * 设置图片
     */
    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap){
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }
    /**
     * Returns the position given to the most recent get call for this holder.
     */
    public int getPosition() {
        return mPosition;
    }
}
