/*
 * Binds each home-screen element row: convert casts the item to MainbroadairModel and bindElement
 * fills the name, value, level badge, icon, check button and an expandable list of sub-readings. A
 * map shared by every row records, under key 0, which row's check was started and for which device
 * MAC. While that map holds an entry, pressing any row's check button only shows a toast. The
 * caller must empty it through clearCheckModels or setCheckModels before another check can start.
 * Starting a check posts a CheckEvent on the default EventBus carrying the model's type and the
 * model itself.
 */
package com.calsalio.yd.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.common.resource.widget.CommonAdapter;
import com.calsalio.common.resource.widget.CommonViewHolder;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.event.CheckEvent;
import com.calsalio.yd.manager.MyDeviceManager;
import com.calsalio.yd.model.CheckModel;
import com.calsalio.yd.ui.model.MainbroadairModel;
import com.calsalio.yd.ui.model.SubroadairModel;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.utils.TtfUtil;
import com.calsalio.yd.view.Expandable.ExpandInface;
import com.calsalio.yd.view.Expandable.ExpandableLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:首页元素适配器
 */
public class ElementAdapter extends CommonAdapter {


    /**
     * Shared by all rows. Within this class only key 0 is ever written, and the entry holds the
     * checking row's position, the device MAC and that row's button.
     */
    private Map<Integer, CheckModel> checkModels = new HashMap<>();
    private List<SubroadairModel> subItems=new ArrayList<>();

    @Override
    public void convert(CommonViewHolder holder, Object item) {
        // Every item must be a MainbroadairModel; any other type throws ClassCastException here.
        MainbroadairModel model = (MainbroadairModel)item;
        bindElement(holder, model);
    }

    public ElementAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }


    /**
     * description：绑定元素条目，检测中的条目会保留在checkModels的0号位置
     */
    public void bindElement(final CommonViewHolder holder, final MainbroadairModel model) {

        final ExpandableLayout expandableLayout=(ExpandableLayout)holder.getView(R.id.expand_list);
        // Tells the expandable layout which of its children is the part that opens and closes.
        expandableLayout.setExpandView(R.id.expandView);

        TextView tv_show_element_name = holder.getView(R.id.tv_show_element_name);
        TextView tv_show_item_value = holder.getView(R.id.tv_show_element_value);
        TextView tv_show_item_dlqi_value = holder.getView(R.id.tv_show_element_dlqi_value);
        // Forced visible on every bind; the badge view below is the one whose visibility varies.
        tv_show_item_dlqi_value.setVisibility(View.VISIBLE);


        LinearLayout headView = holder.getView(R.id.headView);
        // The head row is hidden on every bind, although its two labels are still filled from the
        // first sub entry below.
        headView.setVisibility(View.GONE);

        TextView headName = holder.getView(R.id.headName);
        TtfUtil.applyDefaultFont(mContext,headName);
        TextView headValue = holder.getView(R.id.headVaTv);
        TtfUtil.applyDefaultFont(mContext, headValue);

        final Button button=holder.getView(R.id.btn_element);


        ImageView iv_one = holder.getView(R.id.iv_one);
        final LinearLayout line = holder.getView(R.id.line);
        final View drive=holder.getView(R.id.drive);

        // Both a null and an empty sub list leave the head labels with the text they already had.
        if(model.getSub()!=null){
            if(model.getSub().size()>0){
                headName.setText(model.getSub().get(0).getName());
                headValue.setText(model.getSub().get(0).getValue());
            }
        }

        // The divider is hidden while the layout is open and shown again once it collapses.
        expandableLayout.setLister(new ExpandInface() {
            @Override
            public void onExpand() {
                drive.setVisibility(View.GONE);
            }

            @Override
            public void onCollapse() {
                drive.setVisibility(View.VISIBLE);
            }
        });


        // If the recorded check belongs to this position and its MAC equals the selected device's
        // MAC, ignoring case, the entry is rebuilt to point at this bind's button. Example: entry
        // {id 2, mac of the current device}, binding position 2, gives a new entry with the same
        // id and this button. An entry for another position or device is left as it is.
        if(checkModels.size()>0&&checkModels.get(0).getId()==holder.getPosition()&&checkModels.get(0).getMac().equalsIgnoreCase(MyDeviceManager.getInstance(mContext).getSelectedDevice().getMacAddress())){
            CheckModel checkModel=new CheckModel();
            checkModel.setId(checkModels.get(0).getId());
            checkModel.setMac(MyDeviceManager.getInstance(mContext).getSelectedDevice().getMacAddress());
            checkModel.setButton(button);
            checkModels.clear();
            checkModels.put(0,checkModel);
        }


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A check starts only when the map is empty. The position, the selected device's
                // MAC and this button go under key 0, the model becomes the button's tag, and a
                // CheckEvent is posted.
                if(checkModels.size()==0){
                    button.setTag(model);
                    CheckModel checkModel=new CheckModel();
                    checkModel.setId(holder.getPosition());
                    checkModel.setMac(MyDeviceManager.getInstance(mContext).getSelectedDevice().getMacAddress());
                    checkModel.setButton(button);
                    checkModels.put(0,checkModel);
                    EventBus.getDefault().post(new CheckEvent(model.getType(),model));
                }else{
                    // Any existing entry, for this row or another, blocks a new check until the
                    // map is cleared.
                    ToastUtil.showToast(mContext,"正在检测中...");

                }

            }
        });

        // A value that StringUtils.isNull rejects is replaced with empty text instead of leaving
        // the previous value in place.
        if(!StringUtils.isNull(model.getValue())){
            tv_show_item_dlqi_value.setText(model.getValue() + "");

        }else{

            tv_show_item_dlqi_value.setText("");
        }

        // Levels 1 to 3 each pick a badge drawable and a label by type: types 1 and 2 use the 污染
        // wording, type 3 the 危害 wording, and type 4 the 缺氧 wording. Example: level 2 with type 3
        // shows 中危害. Other types keep the badge visible with whatever text it had.
        if (model.getLevel() == 1) {
            tv_show_item_value.setBackgroundResource(R.drawable.text_shape_gree);
            tv_show_item_value.setVisibility(View.VISIBLE);
            if (model.getType() == 1||model.getType()==2) {
                tv_show_item_value.setText("无污染");
            } else if (model.getType() == 3) {
                tv_show_item_value.setText("无危害");
            }else if(model.getType()==4){

                tv_show_item_value.setText("不缺氧");
            }
        } else if (model.getLevel() == 2) {

            tv_show_item_value.setBackgroundResource(R.drawable.text_shape_yew);
            tv_show_item_value.setVisibility(View.VISIBLE);
            if (model.getType() == 1||model.getType()==2) {
                tv_show_item_value.setText("中污染");
            } else if (model.getType() == 3) {
                tv_show_item_value.setText("中危害");
            }else if(model.getType()==4){

                tv_show_item_value.setText("微缺氧");
            }
        } else if (model.getLevel() == 3) {

            tv_show_item_value.setBackgroundResource(R.drawable.text_shape_cha);
            tv_show_item_value.setVisibility(View.VISIBLE);
            if (model.getType() == 1||model.getType()==2) {
                tv_show_item_value.setText("重污染");
            } else if (model.getType() == 3) {
                tv_show_item_value.setText("重危害");
            }else if(model.getType()==4){

                tv_show_item_value.setText("缺氧");
            }
        } else if(model.getLevel() == 4){
            // Level 4 has a label only for type 4. For any other type the badge is hidden, just as
            // it is for levels outside 1 to 4.
            if(model.getType()==4){

                tv_show_item_value.setBackgroundResource(R.drawable.text_shape_cha);
                tv_show_item_value.setVisibility(View.VISIBLE);
                tv_show_item_value.setText("重缺氧");
            } else{
                tv_show_item_value.setVisibility(View.GONE);
            }


        } else {

            tv_show_item_value.setVisibility(View.GONE);
        }

        // The type chooses the icon and whether the check button shows; the button shows only for
        // types 1 and 4. Types 2 to 4 use TtfUtil's default font at 18sp. Type 1 and unknown types
        // use the system default typeface at 16sp.
        switch (model.getType()) {
            case 1: {
                iv_one.setImageResource(R.mipmap.home_icon1x);
                button.setVisibility(View.VISIBLE);
                tv_show_item_dlqi_value.setTypeface(Typeface.DEFAULT);
                tv_show_item_dlqi_value.setTextSize(16);

                break;
            }

            case 2: {
                iv_one.setImageResource(R.mipmap.home_icon4x);
                button.setVisibility(View.GONE);
                TtfUtil.applyDefaultFont(mContext, tv_show_item_dlqi_value);
                tv_show_item_dlqi_value.setTextSize(18);
                break;
            }
            case 3: {
                iv_one.setImageResource(R.mipmap.home_icon5x);
                button.setVisibility(View.GONE);
                TtfUtil.applyDefaultFont(mContext, tv_show_item_dlqi_value);
                tv_show_item_dlqi_value.setTextSize(18);
                break;
            }
            case 4: {
                iv_one.setImageResource(R.mipmap.home_icon2x);
                button.setVisibility(View.VISIBLE);
                TtfUtil.applyDefaultFont(mContext, tv_show_item_dlqi_value);
                tv_show_item_dlqi_value.setTextSize(18);
                break;
            }
            default:{
                iv_one.setImageResource(R.mipmap.home_icon1x);
                button.setVisibility(View.GONE);
                tv_show_item_dlqi_value.setTypeface(Typeface.DEFAULT);
                tv_show_item_dlqi_value.setTextSize(16);
                break;
            }

        }


        // A null or empty name leaves the name view's text unchanged.
        if (!StringUtils.isNull(model.getName())) {
            tv_show_element_name.setText(model.getName());

        }



        // A non-null sub list enables expanding even when it is empty. In that case the rows
        // already in line are not removed.
        if (model.getSub() != null) {

            expandableLayout.setEnableExand(true);

            if (model.getSub().size() > 0) {
                // Old sub rows are removed first, so binding the same view again does not append
                // duplicates.
                line.removeAllViews();
                for (int i = 0; i < model.getSub().size(); i++) {
                    View itemView = View.inflate(mContext, R.layout.elemt_sub_item, null);
                    TextView nameTv = (TextView) itemView.findViewById(R.id.nameTv);
                    TextView VaTv = (TextView) itemView.findViewById(R.id.VaTv);
                    TtfUtil.applyDefaultFont(mContext,VaTv);
                    // Sub entries of type 1 get TtfUtil's default font at 18sp in a dimmer color;
                    // all others get the system typeface at 16sp in white.
                    if(model.getSub().get(i).getType()==1){
                        TtfUtil.applyDefaultFont(mContext,nameTv);
                        nameTv.setTextSize(18);
                        nameTv.setTextColor(Color.parseColor("#66ffffff"));
                    }else{
                        nameTv.setTypeface(Typeface.DEFAULT);
                        nameTv.setTextSize(16);
                        nameTv.setTextColor(Color.WHITE);
                    }

                    nameTv.setText(model.getSub().get(i).getName());
                    VaTv.setText(model.getSub().get(i).getValue());
                    // Every row after the first gets 40 pixels of top padding to separate it from
                    // the one above.
                    if(i!=0){
                        itemView.setPadding(0,40,0,0);
                    }
                    line.addView(itemView);

                }
            }
        }else {
            expandableLayout.setEnableExand(false);
        }
    }


    /**
     * Returns the field itself, so changes made by the caller change the running-check state.
     */
    public Map<Integer, CheckModel> getCheckModels() {
        return checkModels;
    }

    /**
     * Emptying the map is what allows the next button press to start a check.
     */
    public void clearCheckModels() {
        this.checkModels.clear();
    }

    /**
     * Replaces the map object; later binds and clicks read and write the new map.
     */
    public void setCheckModels(Map<Integer, CheckModel> checkModels) {
        this.checkModels = checkModels;
    }
}
