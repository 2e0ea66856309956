/*
 * Height picker: shows cm beside the wheel and stores the selected row string unchanged as the
 * user's height.
 */
package com.calsalio.usercenter.view.dialog;

import android.content.Context;

/**
 * 身高(厘米)选择。
 */
public class HeightDialog extends AbstractBaseDialog {

    public HeightDialog(Context context) {
        super(context);
        wheelViewText1.setText("cm");
    }

    @Override
    protected void save(String value) {
        mUserModel.setHeight(value);
    }
}
