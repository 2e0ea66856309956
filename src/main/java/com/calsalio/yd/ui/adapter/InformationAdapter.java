/*
 * Binds news list rows from NewsItemModel: the title, a shortened intro, and a cover image loaded
 * by URI into a SimpleDraweeView. Missing text becomes empty text, and a missing cover falls back
 * to a fixed resource URI.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.NewsItemModel;

import java.util.List;

/**
 * Description:资讯列表适配器
 */
public class InformationAdapter extends CommonAdapter {

    @Override
    public void convert(CommonViewHolder holder, Object item) {
        bindItem(holder, (NewsItemModel)item);
    }

    public InformationAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * description：绑定数据
     * @param holder
     * @param model 数据
     */
    public void bindItem(CommonViewHolder holder, NewsItemModel model) {
        SimpleDraweeView cover = holder.getView(R.id.device_icon);
        TextView name = holder.getView(R.id.tv_show_title);
        TextView intro = holder.getView(R.id.tv_show_intro);
        if(!StringUtils.isNull(model.getTitle())){
            name.setText(model.getTitle());
        }else{
            name.setText("");
        }
        if(!StringUtils.isNull(model.getIntro())){
            // Intros over 30 characters keep their first 27 plus three dots, so at most 30
            // characters show; an intro of exactly 30 is shown whole.
            if(model.getIntro().length()>30){

                intro.setText(model.getIntro().substring(0,27)+"...");
            }else{

                intro.setText(model.getIntro());

            }

        }else{
            intro.setText("");
        }
        if(!StringUtils.isNull(model.getCover())){
            // The cover string is parsed as given. Uri.parse does not validate it, so a malformed
            // string reaches the image view unchanged.
            cover.setImageURI(Uri.parse(model.getCover()));
        }else{
            // The fallback uses the res scheme with a numeric resource id.
            cover.setImageURI(Uri.parse("res:///2130903043"));

        }
    }
}
