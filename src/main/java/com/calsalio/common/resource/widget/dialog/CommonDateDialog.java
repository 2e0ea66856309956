/*
 * Lets the user pick a year, month and day on three wheels and reports the choice through a
 * callback. initData fills the year wheel from 1970 through the current year, the month wheel with
 * 1 to 12, and the day wheel for the selected month, then moves all three wheels to today.
 * Whenever the year or month wheel changes, onChanged rebuilds the day list for that month and
 * clamps the chosen day. Wheel positions are zero-based indexes, converted to calendar values by
 * adding YEAR_MIN or 1.
 */
package com.calsalio.common.resource.widget.dialog;

import android.content.Context;

import com.calsalio.device.R;
import com.calsalio.usercenter.view.wheelview.OnWheelChangedListener;
import com.calsalio.usercenter.view.wheelview.SimpleWheelViewAdapter;
import com.calsalio.usercenter.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CommonDateDialog extends BaseWheelViewDialog implements OnWheelChangedListener {

    /**
     * Year at wheel index 0; index 10 maps to 1980.
     */
    private final int YEAR_MIN = 1970;

    /**
     * Shared scratch calendar; getYears and getDaysCount both overwrite its time, so every reading
     * must reset it first.
     */
    private Calendar calendar;
    private SimpleWheelViewAdapter dayWheelAdapter;
    private onDateSelectCallBack onDateSelectCallBack;


    public CommonDateDialog(Context context) {
        super(context);
    }

    @Override
    protected void initData() {
        // Created here rather than in a declaration because initData runs from the parent
        // constructor.
        calendar = Calendar.getInstance();
        wheelView1.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView1, getYears()));
        wheelView2.setViewAdapter(new SimpleWheelViewAdapter(getContext(), wheelView2, getDataArray(12)));
        // This first day list uses whatever positions the wheels hold before today is applied; it
        // is replaced below.
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));

        wheelViewText1.setText(R.string.base_year);
        wheelViewText2.setText(R.string.base_month);
        wheelViewText3.setText(R.string.base_day);
        titleView.setText("");

        // The reset is needed because getYears and getDaysCount above left the calendar moved.
        calendar.setTime(new Date());
        setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, setMonth expects 1..12
        setMonth(calendar.get(Calendar.MONTH) + 1);
        // Read now because getDaysCount on the next line resets and moves the calendar.
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // The day list is rebuilt for the year and month now selected.
        wheelView3.setViewAdapter(dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount())));
        setDay(day);

        // Listeners are attached only after the initial year, month and day are placed.
        wheelView1.addChangingListener(this);
        wheelView2.addChangingListener(this);
        wheelView3.addChangingListener(this);
    }

    @Override
    protected void onCancelClick() {
        dismiss();
    }

    @Override
    protected void onConfirmClick() {
        if (onDateSelectCallBack != null) {
            // Converts indexes back to values: year index 10, month index 1 and day index 28
            // report 1980, 2 and 29.
            onDateSelectCallBack.onDateSelect(wheelView1.getCurrentItem() + YEAR_MIN,
                    wheelView2.getCurrentItem() + 1, wheelView3.getCurrentItem() + 1);
        }
        dismiss();
    }

    @Override
    protected void onEveryDayClick() {
        if (onDateSelectCallBack != null) {
            // The selected state flips before the callback runs, so the callback receives the new
            // state; with no callback set, nothing flips.
            everyDayView.setSelected(!everyDayView.isSelected());
            onDateSelectCallBack.onDateEveryDayClick(everyDayView.isSelected());
        }
    }

    @Override
    protected void onRepeatClick() {
        if (onDateSelectCallBack != null) {
            repeatView.setSelected(!repeatView.isSelected());
            onDateSelectCallBack.onDateRepeatClick(repeatView.isSelected());
        }
    }

    @Override
    public void onChanged(WheelView wheelView, int oldValue, int newValue) {
        // Only the year and month change the number of days, so changes on the day wheel are
        // ignored.
        if (wheelView == wheelView1 || wheelView == wheelView2) {
            int currentItem = wheelView3.getCurrentItem();
            dayWheelAdapter = new SimpleWheelViewAdapter(getContext(), wheelView3, getDataArray(getDaysCount()));
            wheelView3.setViewAdapter(dayWheelAdapter);

            // Keeps the same day when it still exists and otherwise clamps to the last day: index
            // 30 (day 31) becomes index 29 after switching to a 30-day month.
            if (currentItem < dayWheelAdapter.getItemsCount()) {
                wheelView3.setCurrentItem(currentItem);
            } else {
                wheelView3.setCurrentItem(dayWheelAdapter.getItemsCount() - 1);
            }
        }
    }

    public void setOnDateSelectCallBack(onDateSelectCallBack callBack) {
        this.onDateSelectCallBack = callBack;
    }

    public void setYear(int year) {
        // No range check; the year becomes index year minus 1970.
        wheelView1.setCurrentItem(year - YEAR_MIN);
    }

    public void setMonth(int month) {
        wheelView2.setCurrentItem(month - 1);
    }

    public void setDay(int day) {
        wheelView3.setCurrentItem(day - 1);
    }

    public interface onDateSelectCallBack {
        void onDateSelect(int year, int month, int day);

        void onDateEveryDayClick(boolean isSelect);

        void onDateRepeatClick(boolean isSelect);
    }

    private List<String> getYears() {
        calendar.setTime(new Date());
        int yearSize = calendar.get(Calendar.YEAR) - YEAR_MIN;
        List<String> years = new ArrayList<>();
        // The range includes the current year, so the list has current year minus 1969 entries.
        for (int i = 0; i <= yearSize; ++i) {
            years.add(String.valueOf(i + YEAR_MIN));
        }
        return years;
    }

    /**
     * Produces "1" to "n"; n of 0 gives an empty list.
     */
    private List<String> getDataArray(int n) {
        List<String> months = new ArrayList<>();
        for (int i = 0; i < n; ++i) {
            months.add(String.valueOf(i + 1));
        }
        return months;
    }

    private int getDaysCount() {
        calendar.setTime(new Date());
        // 计算每月多少天
        calendar.set(Calendar.YEAR, wheelView1.getCurrentItem() + YEAR_MIN);
        // MONTH is zero-based, so index plus one is the month after the selected one, and day 1 of
        // it minus one day lands on the selected month's last day. For February (index 1) the
        // calendar goes to the first of March and back to 28 or 29. December (index 11) sets MONTH
        // to 12, which the lenient default calendar rolls into January of the next year, still
        // giving 31.
        calendar.set(Calendar.MONTH, wheelView2.getCurrentItem() + 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }
}
