/*
 * Base for one-wheel profile pickers. mData holds the strings shown on wheelView1, and a confirm
 * click turns the wheel's current index back into the chosen string. Subclasses supply save, which
 * may assume mUserModel is non-null, because it is only called then.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;

import com.calsalio.account.model.UserModel;
import com.calsalio.common.resource.widget.dialog.BaseWheelViewDialog;
import com.calsalio.usercenter.view.wheelview.SimpleWheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单滚轮的个人信息对话框：showTitle 显示标题并弹出，setData 给出可选值，确定时 save 把选中的值写进
 * setUserModel 给的用户，再回调 onSave 给的 OnSaveListener。
 */
public abstract class AbstractBaseDialog extends BaseWheelViewDialog {

    protected UserModel mUserModel;
    private OnSaveListener mOnSaveListener;
    private List<String> mData;

    public AbstractBaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        setWheelViewType(WheelViewType.ONE);
        // An empty list makes a confirm click save nothing until setData supplies values.
        setData(new ArrayList<String>());
    }

    public void setUserModel(UserModel userModel) {
        mUserModel = userModel;
    }

    public void showTitle(String title) {
        titleView.setText(title);
        show();
    }

    public void setData(List<String> data) {
        mData = data;
        // A new adapter is made each time, and WheelView clamps its current index to the new
        // count.
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, data));
    }

    /**
     * Selects the row showing value; a value not in the data leaves the selection.
     */
    public void setCurrentItem(String value) {
        // indexOf compares with equals and takes the first match, so with duplicate strings the
        // first row is selected.
        int index = mData.indexOf(value);
        if (index >= 0) {
            wheelView1.setCurrentItem(index);
        }
    }

    public void onSave(OnSaveListener listener) {
        mOnSaveListener = listener;
    }

    /**
     * Writes the chosen value into mUserModel.
     */
    protected abstract void save(String value);

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        // With no data nothing is saved or reported, but the dialog still closes.
        if (!mData.isEmpty()) {
            String value = mData.get(wheelView1.getCurrentItem());
            if (mUserModel != null) {
                // The model is updated before the listener runs, so the listener sees the new
                // value; without a model only the listener hears it.
                save(value);
            }
            if (mOnSaveListener != null) {
                mOnSaveListener.onSave(value);
            }
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
    }

    @Override
    protected void onRepeatClick() {
    }

    public interface OnSaveListener {
        void onSave(String val);
    }
}
