/*
 * Pages a list of news items, each showing its cover image and title. A click opens
 * CommWebViewAvtivity with the item's link and title. With looping on, the pager is told there are
 * Integer.MAX_VALUE pages and toRealPosition folds each position back onto the list through
 * realCount. Looping starts off, and setLoopEnabled returns the adapter so calls can be chained.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.model.NewsItemModel;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.widget.NoDoubleClickListener;
import com.calsalio.yd.utils.ListUtils;
import com.calsalio.yd.weight.autoscroll.RecyclingPagerAdapter;

import java.util.List;

public class ADLoopAdpter extends RecyclingPagerAdapter {

    private Context context;

    private List<NewsItemModel> newsList;

    /**
     * 是否无限循环
     */
    private boolean loopEnabled;
    private TextView titleView;

    public ADLoopAdpter(Context context, List<NewsItemModel> newsList) {
        super();
        this.context = context;
        this.newsList = newsList;
        // realCount is taken from the list size only here. If the list changes later, setRealCount
        // has to keep it in step, because looping positions are reduced modulo this value.
        realCount = ListUtils.getSize(newsList);
        this.loopEnabled = false;
    }

    @Override
    public int getCount() {
        return loopEnabled ? Integer.MAX_VALUE : ListUtils.getSize(newsList);
    }

    private int realCount;

    /**
     * 设置真实页数
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    /**
     * 将position转为真实的长度位置
     */
    private int toRealPosition(int position) {
        // Example with realCount 3 and looping on: position 7 gives 7 % 3 = 1, and position 0 is
        // returned as 0 directly. With looping off the position is used unchanged. While looping,
        // realCount must be above zero, since position % 0 throws.
        return position == 0 ? position : loopEnabled ? position % realCount : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {
        ViewHolder viewHolder = null;
        if (view == null) {
            // A new page inflates head_ad_item once and stores its views in the tag; a recycled
            // page takes them back from there.
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.head_ad_item, null);
            viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.user_center_avatar);
            viewHolder.title = (TextView) view.findViewById(R.id.headName);
            viewHolder.textContainer = (LinearLayout) view.findViewById(R.id.text_pms);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (!StringUtils.isNull(newsList.get(toRealPosition(position)).getCover())) {
            viewHolder.image.setImageURI(Uri.parse(newsList.get(toRealPosition(position)).getCover()));
        } else {
            // With no cover the image falls back to a fixed resource URI, and an empty title is
            // cleared, so a recycled page shows none of the previous item.
            viewHolder.image.setImageURI(Uri.parse("res:///2130903121"));
        }

        if (!StringUtils.isNull(newsList.get(toRealPosition(position)).getTitle())) {
            viewHolder.title.setText(newsList.get(toRealPosition(position)).getTitle());
        } else {
            viewHolder.title.setText("");
        }

        // The listener reads the list again at click time, so it uses the item held at that
        // position when the click happens.
        viewHolder.image.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                String link = "";
                if (newsList.get(toRealPosition(position)) != null) {
                    link = newsList.get(toRealPosition(position)).getLink();
                }
                CommWebViewAvtivity.start(context, link,
                        newsList.get(toRealPosition(position)).getTitle());
            }
        });
        return view;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public ADLoopAdpter setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
        return this;
    }

    private static class ViewHolder {
        SimpleDraweeView image;
        TextView title;
        LinearLayout textContainer;
    }

}
