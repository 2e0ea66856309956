/*
 * Supplies a wheel view with one text row per string, inflating widget_wheelview_item and writing
 * each string into its tempValue view; both the row count and each row's text come from a private
 * list filled once in the constructor.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.device.R;

import java.util.ArrayList;
import java.util.List;

public class SimpleWheelViewAdapter extends AbstractWheelTextAdapter {

    private List<String> mData = new ArrayList<>();

    public SimpleWheelViewAdapter(Context context, WheelView wheelView, List<String> textColor) {
        super(context, R.layout.widget_wheelview_item, R.id.tempValue);
        // Copies the given list, so adding or removing entries in the caller's list later does not
        // change the wheel.
        this.mData.clear();
        this.mData.addAll(textColor);
        setItemTextResource(R.id.tempValue);
    }




    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {

        return super.getItem(index,cachedView,parent);
    }

    @Override
    public int getItemsCount() {
        return mData.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // index must lie between 0 and getItemsCount() minus one, or the list throws
        // IndexOutOfBoundsException.
        return mData.get(index);
    }


}
