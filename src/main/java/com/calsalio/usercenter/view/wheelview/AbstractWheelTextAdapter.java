/*
 * Text-based WheelViewAdapter: subclasses give the item count and each row's text, and getItem
 * builds or reuses a row view and fills its text view.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.usercenter.adapter.WheelViewAdapter;

/**
 * Wheel adapter whose items are text: each item is inflated from the item layout and its text put
 * into the view with the item text id.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    private int itemResourceId;
    private int itemTextResourceId;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    /**
     * Only affects rows built after the call.
     */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index yields null, which WheelView skips, leaving that row empty.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // WheelView always passes null here, so each rebuild inflates fresh rows; parent is used
        // only for layout params, and the view is not attached.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(itemTextResourceId);
        // If the layout lacks the text id, the row is returned without text; null text becomes an
        // empty string.
        if (text != null) {
            CharSequence itemText = getItemText(index);
            text.setText(itemText == null ? "" : itemText);
        }
        return convertView;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
