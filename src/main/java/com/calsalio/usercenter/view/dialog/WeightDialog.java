/*
 * Converts between the kilogram rows of the wheel and the gram strings of the user model.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;
import android.text.TextUtils;

/**
 * 体重选择：列表按千克，用户资料按克存(如 "48000")。
 */
public class WeightDialog extends AbstractBaseDialog {

    public WeightDialog(Context context) {
        super(context);
        wheelViewText1.setText("kg");
    }

    /**
     * @param grams the stored weight, in grams
     */
    @Override
    public void setCurrentItem(String grams) {
        // Empty or non-digit input leaves the selection as it is. Integer division drops the
        // remainder, so "48500" selects row "48", and digits beyond the int range make parseInt
        // throw.
        if (!TextUtils.isEmpty(grams) && TextUtils.isDigitsOnly(grams)) {
            super.setCurrentItem(String.valueOf(Integer.parseInt(grams) / 1000));
        }
    }

    @Override
    protected void save(String kilograms) {
        // Row "48" is saved as "48000"; rows must be integer strings or parseInt throws.
        mUserModel.setWeight(String.valueOf(Integer.parseInt(kilograms) * 1000));
    }
}
