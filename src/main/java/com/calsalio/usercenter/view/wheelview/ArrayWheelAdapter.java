/*
 * Shows each array element's toString in the wheel row; the array must be non-null, while a null
 * element shows as an empty row.
 */
package com.calsalio.usercenter.view.wheelview;

import android.content.Context;

import com.calsalio.device.R;

/**
 * Wheel adapter over an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        // The row layout and the tempValue text view are fixed for every instance.
        super(context, R.layout.widget_wheelview_item, R.id.tempValue);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? null : item.toString();
    }
}
