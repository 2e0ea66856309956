/*
 * Binds a list of CityModel items to rows by writing each city name into tv_show_item.
 * CommonAdapter's convert casts every item, so a list entry of any other type throws
 * ClassCastException.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.yd.R;
import com.calsalio.yd.ui.model.CityModel;

import java.util.List;

public class AddressAdapter extends CommonAdapter
{

    @Override
    public void convert(CommonViewHolder holder, Object item)
    {
        bindCity(holder, (CityModel) item);
    }

    public AddressAdapter(Context context, List mData, int itemLayoutId)
    {
        super(context, mData, itemLayoutId);
    }

    public void bindCity(CommonViewHolder holder, CityModel model){
        holder.setText(R.id.tv_show_item, model.getCityName());
    }

}
