/*
 * Pages banner images, one SimpleDraweeView per FindBannerModel. setBanners replaces the models
 * and reuses the pooled image views by index, creating new ones only when the list is longer than
 * the pool. instantiateItem adds the pooled view for a position and returns that view as the page
 * key, which isViewFromObject matches by identity.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.yd.ui.model.FindBannerModel;

import java.util.LinkedList;
import java.util.List;

public class CustomBannerAdapter extends PagerAdapter {

    private Context context;
    private List<FindBannerModel> banners = new LinkedList<>();
    private List<SimpleDraweeView> imageViews = new LinkedList<>();

    public CustomBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in imageViews to be reused.
        container.removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(imageViews.get(position));
        return imageViews.get(position);
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Example: a first call with 3 banners creates 3 views, and a later call with 5 reuses those 3
     * and creates 2. After a shorter list the extra views stay pooled, but getCount hides them.
     */
    public void setBanners(List<FindBannerModel> list) {
        banners.clear();
        banners.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            FindBannerModel model = list.get(i);
            SimpleDraweeView draweeView;
            if (i < imageViews.size()) {
                draweeView = imageViews.get(i);
            } else {
                draweeView = createImageView();
                imageViews.add(draweeView);
            }
            draweeView.setImageURI(Uri.parse(model.getIconUrl()));
            draweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
        notifyDataSetChanged();
    }

    private SimpleDraweeView createImageView() {
        SimpleDraweeView imageView = new SimpleDraweeView(context);
        // Matching the parent in both dimensions makes each image fill its page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }
}
