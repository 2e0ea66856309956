/*
 * Row holder that makes a new holder for a fresh row and hands back the existing one for a
 * recycled row.
 */
package com.calsalio.yd.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.common.resource.widget.CommonViewHolder;

/**
 * The view holder of BaseUniversalAdapter: CommonViewHolder without a position.
 */
public class ViewHolder extends CommonViewHolder {

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // The position is passed as -1 because these holders are not tied to one.
        super(context, parent, layoutId, -1);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // This relies on convertView's tag being a ViewHolder; any other tag makes the cast throw.
        return (ViewHolder) convertView.getTag();
    }
}
