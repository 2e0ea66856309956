package com.calsalio.common.resource.widget.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.calsalio.account.model.UserModel;
import com.calsalio.device.R;
import com.calsalio.usercenter.manager.DateManager;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.WeightDialog;
import com.calsalio.usercenter.view.wheelview.WheelView;
import com.calsalio.yd.testing.TestCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelDialogTest extends TestCloud {

    private static WheelView wheel(Dialog dialog, int id) {
        return (WheelView) dialog.findViewById(id);
    }

    @Test
    public void birthdayPickerKeepsDaysWithinTheMonth() {
        Activity activity = open(Activity.class, null);
        final int[] picked = new int[3];
        DateManager.getInstance(activity).showDatePickerDialog(2024, 1, 29, new DateManager.DatePickerLister() {
            @Override
            public void onDatePicker(int year, int monthOfYear, int dayOfMonth) {
                picked[0] = year;
                picked[1] = monthOfYear;
                picked[2] = dayOfMonth;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView years = wheel(dialog, R.id.base_wheel_view_1);
        WheelView days = wheel(dialog, R.id.base_wheel_view_3);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1970 + 1, years.getViewAdapter().getItemsCount());
        assertEquals(29, days.getViewAdapter().getItemsCount());

        years.setCurrentItem(2023 - 1970);
        assertEquals(28, days.getViewAdapter().getItemsCount());
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertArrayEquals(new int[]{2023, 1, 28}, picked);
    }

    @Test
    public void weightIsPickedInKilogramsAndStoredInGrams() {
        Activity activity = open(Activity.class, null);
        List<String> kilograms = new ArrayList<>();
        for (int i = 20; i < 200; i++) {
            kilograms.add(i + "");
        }
        UserModel user = new UserModel();
        final String[] saved = new String[1];
        WeightDialog dialog = new WeightDialog(activity);
        dialog.setUserModel(user);
        dialog.showTitle("体重");
        dialog.setData(kilograms);
        dialog.setCurrentItem("65500");
        dialog.onSave(new AbstractBaseDialog.OnSaveListener() {
            @Override
            public void onSave(String val) {
                saved[0] = val;
            }
        });
        assertEquals(65 - 20, wheel(dialog, R.id.base_wheel_view_1).getCurrentItem());
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        assertEquals("65", saved[0]);
        assertEquals("65000", user.getWeight());
    }
}
