/*
 * Binds each news row by casting the item to NewsModel and writing its title into the row's single
 * text view through the holder. No other field of the model is shown, and the title is passed on
 * without an empty check.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.NewsModel;

import java.util.List;

/**
 * Description:首页新闻适配器
 */
public class FreshNewsAdapter extends CommonAdapter {

    @Override
    public void convert(CommonViewHolder holder, Object item) {
        bindNews(holder, (NewsModel)item);
    }

    public FreshNewsAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }


    /**
     * description：绑定item
     * @param holder 缓存
     * @param model 数据
     */
    public void bindNews(CommonViewHolder holder, NewsModel model) {
        holder.setText(R.id.tv_show_item, model.getTitle());
    }
}
