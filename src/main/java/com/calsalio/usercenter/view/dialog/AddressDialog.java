package com.calsalio.usercenter.view.dialog;

import android.content.Context;

import com.calsalio.account.model.UserModel;
import com.calsalio.yd.ui.dialog.MyAddressDialog;

/**
 * 省市区选择(the province/city/district picker of MyAddressDialog, under the usercenter names); it
 * shows itself. On save the "省-市-区" text becomes the city of the user given to setUserModel.
 */
public class AddressDialog extends MyAddressDialog {

    private UserModel userModel;

    public AddressDialog(Context context) {
        super(context);
    }

    public void showTitle(String title) {
        setTitle(title);
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public void onSave(final AbstractBaseDialog.OnSaveListener listener) {
        setOnSaveListener(new AbstractBaseDialog.OnSaveListener() {
            @Override
            public void onSave(String address) {
                if (userModel != null) {
                    userModel.setCity(address);
                }
                listener.onSave(address);
            }
        });
    }

    public void setCurrentProviceName(String province) {
        setProvince(province);
    }

    public void setCurrentCityName(String city) {
        setCity(city);
    }

    public void setCurrentAreaName(String area) {
        setDistrict(area);
    }
}
