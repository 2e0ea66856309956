/*
 * Opens a CommonDateDialog preset to a date and passes the picked date back through
 * DatePickerLister. The month is shifted by one each way between zero-based callers and the
 * one-based dialog.
 */
package com.calsalio.usercenter.manager;

import android.content.Context;

import com.calsalio.common.resource.widget.dialog.CommonDateDialog;

/**
 * 生日选择：在 CommonDateDialog 中选年月日。Months given and returned are zero-based, as in Calendar.
 */
public class DateManager {

    private Context context;

    private DateManager(Context context) {
        this.context = context;
    }

    /**
     * Returns a fresh instance on each call; nothing is shared between calls.
     */
    public static DateManager getInstance(Context context) {
        return new DateManager(context);
    }

    public void showDatePickerDialog(int year, int month, int day, final DatePickerLister lister) {
        CommonDateDialog dialog = new CommonDateDialog(context);
        dialog.setYear(year);
        // Month 0 is shown in the dialog as 1.
        dialog.setMonth(month + 1);
        dialog.setDay(day);
        dialog.setOnDateSelectCallBack(new CommonDateDialog.onDateSelectCallBack() {
            @Override
            public void onDateSelect(int year, int month, int day) {
                if (lister != null) {
                    // A picked month 12 reaches the lister as 11; with a null lister the pick is
                    // dropped.
                    lister.onDatePicker(year, month - 1, day);
                }
            }

            @Override
            public void onDateEveryDayClick(boolean isSelect) {
            }

            @Override
            public void onDateRepeatClick(boolean isSelect) {
            }
        });
        dialog.show();
    }

    public interface DatePickerLister {
        void onDatePicker(int year, int monthOfYear, int dayOfMonth);
    }
}
