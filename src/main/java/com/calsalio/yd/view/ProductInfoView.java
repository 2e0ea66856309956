/*
 * A vertical LinearLayout that stacks a caller-supplied list of views top to bottom. replaceViews
 * adopts the given list, clears the container, and adds each view at full width with its natural
 * height.
 */
package com.calsalio.yd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.calsalio.yd.R;

import java.util.ArrayList;
import java.util.List;

public class ProductInfoView extends LinearLayout {
    private BaseAdapter adapter;
    private LinearLayout container;
    private List<View> views = new ArrayList<View>();
    public List<View> getList() {
        return views;
    }
    public void setList(List<View> views) {
        // Replaces only the stored list; the displayed children change only through replaceViews.
        this.views = views;
    }
    public ProductInfoView(Context context) {
        super(context);
        init(context);
    }
    public ProductInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root the inflater attaches the layout to this and returns this, so
        // container is this view itself and removeAllViews also clears the inflated layout.
        container = (LinearLayout) inflater.inflate(R.layout.drop_down_linelayout_layout, this);
    }
    public void setAdapter(BaseAdapter adapter){
    	this.adapter=adapter;
    }
    public void replaceViews(List<View> listobj) {
        views = listobj;
        container.removeAllViews();
        for (int i=0;i< views.size();i++) {
            // Any layout params the caller set on these views are replaced.
            views.get(i).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
            container.addView(views.get(i));
        }
    }
}
