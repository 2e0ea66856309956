/*
 * Shows a device's daily or monthly sensor report as a table for a selected day held as a
 * "yyyy-MM-dd" string. The arrows step that day back or forward and the calendar dialog picks one
 * directly; both refuse dates later than the present. Every change goes through switchMode, which
 * restyles the day/month toggle and sends the matching request. The callbacks capture the mode and
 * date at request time and drop replies that no longer match, so a slow answer cannot replace a
 * newer view. showReport turns a reply, or its absence, into three table rows in a fixed order.
 */
package com.calsalio.yd.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.adapter.ElementTableAdapter;
import com.calsalio.yd.ui.model.ReportItemModel;
import com.calsalio.yd.ui.model.ReportListModel;
import com.calsalio.yd.utils.ToastUtil;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataTableActivity extends BaseActivity {


    /**
     * 当前选择的日期，格式yyyy-mm-dd
     */
    private String selectedDate;
    private RelativeLayout leftLayout;
    /**
     * The day and month views act as the mode toggle; dateTextView mirrors selectedDate.
     */
    TextView       dayTextView, monthTextView, dateTextView;
    private RelativeLayout rightLayout;
    /**
     * Taken from the "DeviceModel" extra; while it is null no report is requested.
     */
    private DeviceModel device;
    private ElementTableAdapter tableAdapter;
    /**
     * Replaced in initViews by the list the adapter is built on; later code clears and refills
     * that list in place.
     */
    private List<List<ReportItemModel>> tableRows          = new ArrayList<>();
    /**
     * Read by the report callbacks to discard replies meant for the mode no longer shown.
     */
    private boolean                     isDayMode          = true;
    /**
     * Saved-instance bundle from onCreate; a non-null value makes showCalendarDialog restore the
     * dialog state instead of building fresh arguments.
     */
    private Bundle                      savedState         = null;
    final   SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private CaldroidFragment calendarFragment;
    /**
     * Handles picks in the calendar dialog; only onSelectDate has a body.
     */
    final CaldroidListener calendarListener = new CaldroidListener() {

        @Override
        public void onSelectDate(Date date, View view) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Only moments earlier than now pass; a future day is refused with a toast and the
            // dialog stays open.
            if (isBeforeNow(date)) {
                selectedDate = dateFormat.format(date);
                dateTextView.setText(selectedDate);
                // Reloads the current mode for the new date.
                switchMode(isDayMode);
                calendarFragment.dismiss();
            } else {
                ToastUtil.showToast(mContext, "不能选择超过当前时间的日期");
            }
        }

        @Override
        public void onChangeMonth(int i, int i1) {

        }

        @Override
        public void onLongClickDate(Date date, View view) {

        }

        @Override
        public void onCaldroidViewCreated() {

        }
    };

    @Override
    protected void initData() {
        // Read before the first load, since both loaders need its id and MAC address.
        device = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");

        //日期
        initDate();
        // Starts in day mode; initDate above must already have set selectedDate, which the request
        // sends.
        switchMode(true);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setVisibility(View.GONE);
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.data_table_layout, null);

        //初始化控件
        initViews();
        return mView;
    }

    private void initViews() {
        RelativeLayout backLayout = (RelativeLayout) mView.findViewById(R.id.rl_left);
        backLayout.setOnClickListener(this);
        dayTextView = (TextView) mView.findViewById(R.id.tv_day);
        dayTextView.setOnClickListener(this);
        monthTextView = (TextView) mView.findViewById(R.id.tv_mouth);
        monthTextView.setOnClickListener(this);

        dateTextView = (TextView) mView.findViewById(R.id.tv_show_date);
        leftLayout = (RelativeLayout) mView.findViewById(R.id.rlayout_left);
        rightLayout = (RelativeLayout) mView.findViewById(R.id.rlayout_right);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        ImageView dateImageView = (ImageView) mView.findViewById(R.id.ll_date);
        dateImageView.setOnClickListener(this);
        ListView elementTableListView = (ListView) mView.findViewById(R.id.listTable);

        // A new list each time the views are built; the adapter keeps this list, and showReport
        // mutates it rather than replacing it.
        tableRows = new ArrayList<>();
        tableAdapter = new ElementTableAdapter(this, tableRows, R.layout.element_table_item);
        elementTableListView.setAdapter(tableAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setIsTopColor(false);
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        calendarFragment = new CaldroidFragment();
        final Calendar cal = Calendar.getInstance();
        // On restore the calendar state is read back from the bundle; otherwise the calendar opens
        // on the current month with swiping and a fixed six-week grid.
        if (savedInstanceState != null) {
            if (calendarFragment != null) {
                calendarFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
            }
        } else {
            Bundle args = new Bundle();
            // Calendar.MONTH counts from 0 while the argument takes 1 to 12; January gives 0 and
            // is stored as 1.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            if (calendarFragment != null) {
                calendarFragment.setArguments(args);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (calendarFragment != null) {
            // Written under the key that showCalendarDialog reads when savedState is non-null.
            calendarFragment.saveStatesToKey(outState, "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    private void showCalendarDialog() {
        // A fresh fragment each time the dialog opens, wired to calendarListener.
        calendarFragment = new CaldroidFragment();
        calendarFragment.setCaldroidListener(calendarListener);
        if (savedState != null) {
            calendarFragment.restoreDialogStatesFromKey(getSupportFragmentManager(), savedState, "DIALOG_CALDROID_SAVED_STATE", "CALDROID_DIALOG_FRAGMENT");
            // Makes sure the fragment carries an arguments bundle after restoring.
            if (calendarFragment.getArguments() == null) {
                Bundle args = new Bundle();
                calendarFragment.setArguments(args);
            }
        } else {
            // Setup arguments
            Bundle bundle = new Bundle();
            // With a selected day, the calendar opens on that day's month with the day
            // highlighted; a parse failure leaves only the swipe and grid settings.
            if (!StringUtils.isNull(selectedDate)) {
                // Setup selected date
                Calendar cal = Calendar.getInstance();
                try {
                    Date date = new SimpleDateFormat("yyyy-MM-dd").parse(selectedDate);
                    cal.setTime(date);
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    if (calendarFragment != null) {
                        ColorDrawable selectedDrawable = new ColorDrawable(getColorRes(R.color.main_text_color));
                        calendarFragment.setBackgroundDrawableForDate(selectedDrawable, date);
                        calendarFragment.setTextColorForDate(R.color.white, date);
                    }


                    bundle.putInt("month", month);
                    bundle.putInt("year", year);
                    cal.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            bundle.putBoolean("enableSwipe", true);
            bundle.putBoolean("sixWeeksInCalendar", true);
            calendarFragment.setArguments(bundle);
        }
        // Shown under the same tag that the restore call above looks up.
        calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
    }

    /**
     * 初始化日期为当前时间
     */
    private void initDate() {
        // Today, in the format that parseDate and addDays read back.
        selectedDate = TimeUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");

        dateTextView.setText(selectedDate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_left:

                // There is no lower bound, so stepping back is always allowed.
                selectedDate = addDays(selectedDate, "-1");
                dateTextView.setText(selectedDate);
                switchMode(isDayMode);
                break;

            case R.id.ll_date:
                showCalendarDialog();
                break;

            case R.id.rlayout_right:
                // The next day parses to its midnight, which is before now only once that day has
                // begun. If selectedDate is yesterday, the step goes to today; from today it is
                // refused.
                if (isBeforeNow(parseDate(addDays(selectedDate, "1")))) {
                    selectedDate = addDays(selectedDate, "1");
                    dateTextView.setText(selectedDate);
                    switchMode(isDayMode);
                } else {
                    ToastUtil.showToast(mContext, "不能选择超过当前时间的日期");
                }

                break;

            case R.id.rl_left:
                finish();
                break;

            case R.id.tv_day:
                switchMode(true);
                break;

            case R.id.tv_mouth:
                switchMode(false);
                break;

            default:
                break;
        }
    }

    private boolean isBeforeNow(Date date) {

        // Compares epoch milliseconds; the result is true only for moments strictly earlier than
        // the current time.
        Long time = date.getTime();
        Long now = new Date(System.currentTimeMillis()).getTime();
        return time < now;
    }

    public static Date parseDate(String dateText) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The ParsePosition overload returns null instead of throwing when the text does not
        // parse.
        return df.parse(dateText, new ParsePosition(0));
    }

    /**
     * Adds DValue whole calendar days: "1" moves to the next date and "-1" to the previous date.
     * If dateText does not parse or DValue is not an integer, the exception is swallowed and "" is
     * returned.
     */
    public static String addDays(String dateText, String DValue) {
        String materialVal = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = parseDate(dateText);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.add rolls over month and year, so adding 1 to the last day of a month gives
            // the first day of the next month.
            cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(DValue));
            materialVal = df.format(cal.getTime());
        } catch (Exception e) {
        }
        return materialVal;
    }




    /**
     * 切换日期模式和月模式
     *
     * @param isDate : true : 日期模式 ，false ： 月模式
     */
    private void switchMode(boolean isDate) {
        // Set before loading, so the callbacks of the request below compare against the new mode.
        isDayMode = isDate;
        if (isDate) {
            dayTextView.setBackground(getDrawableRes(R.drawable.header_togle_select_bg));
            dayTextView.setTextColor(getColorRes(R.color.main_text_color));

            monthTextView.setBackground(null);
            monthTextView.setTextColor(getResources().getColor(R.color.white));
            // Day mode sends the full date; month mode below sends only year and month.
            loadDayData();
        } else {
            monthTextView.setBackground(getDrawableRes( R.drawable.header_togle_select_bg));

            monthTextView.setTextColor(getColorRes(R.color.main_text_color));

            dayTextView.setBackground(null);
            dayTextView.setTextColor(getColorRes(R.color.white));
            loadMonthData();

        }
    }

    /**
     * 加载指定日期的日报告
     */
    private void loadDayData() {
        if (null != device) {
            // Captured so the callbacks can tell whether the user has moved to another date in the
            // meantime.
            final String requestDate = selectedDate;
            showDialog();
            TbYDapi.getInstance(mContext).getDailyReport(new ICallback<ReportListModel>() {
                @Override
                public void onSuccess(ReportListModel report, int requestCode) {

                    handleResult(report, requestCode);
                }

                public void handleResult(ReportListModel report, int requestCode) {
                    // Replies for an outdated date, or arriving after a switch to month mode, are
                    // ignored.
                    if (isDayMode && requestDate.equals(selectedDate)) {//当前为日模式
                        showReport(report);
                    }
                }

                @Override
                public void onFailure(int i, String s, int requestCode) {
                    if (isDayMode && requestDate.equals(selectedDate)) {//当前为日模式
                        hideDialog();
                        ToastUtil.showToast(mContext, "获取数据失败");
                        showReport(null);
                    }
                }

            }, device.getDeviceId(), device.getMacAddress(), selectedDate);
        }
    }

    /**
     * 加载月报告
     */
    private void loadMonthData() {
        if (null != device) {
            // Compared against the full selectedDate, so moving to another day of the same month
            // also discards this reply.
            final String requestDate = selectedDate;
            try {
                showDialog();
                TbYDapi.getInstance(mContext).getMonthlyReport(new ICallback<ReportListModel>() {
                    @Override
                    public void onSuccess(ReportListModel report, int requestCode) {
                        handleResult(report, requestCode);
                    }

                    @Override
                    public void onFailure(int i, String s, int requestCode) {
                        if (!isDayMode && requestDate.equals(selectedDate)) {//当前为月模式
                            hideDialog();
                            ToastUtil.showToast(mContext, "获取数据失败");
                            showReport(null);
                        }
                    }

                    public void handleResult(ReportListModel report, int requestCode) {
                        if (!isDayMode && requestDate.equals(selectedDate)) {//当前为月模式
                            showReport(report);
                        }
                    }

                }, device.getDeviceId(), device.getMacAddress(), TimeUtils.format(selectedDate, "yyyy-MM-dd", "yyyy-MM"));
            } catch (ParseException e) {
                // On a ParseException while the request is built, the loading dialog opened above
                // is closed.
                hideDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建空报告
     */
    private ReportItemModel createReportItem(String name, int type) {
        // Builds a row holding only a name and a type code; showReport uses it for rows without
        // data, passing 1, 4 and 2.
        ReportItemModel model = new ReportItemModel();
        model.setName(name);
        model.setType(type);
        return model;
    }

    /**
     * Rebuilds the table as exactly three rows in a fixed order: dust, CO₂, then electromagnetic
     * radiation. Each non-empty list in the reply becomes a row as is. A missing or empty list, or
     * a null report, becomes a single placeholder item. The adapter's value cache is cleared along
     * with the rows before rebuilding.
     */
    private void showReport(ReportListModel report) {
        hideDialog();
        // Cleared in place because the adapter holds this same list.
        tableRows.clear();
        tableAdapter.clearValueCache();
        List<ReportItemModel> row1 = new ArrayList<>();
        List<ReportItemModel> row2 = new ArrayList<>();
        List<ReportItemModel> row3 = new ArrayList<>();
        List<ReportItemModel> row4 = new ArrayList<>();
        row1.clear();
        row2.clear();
        row3.clear();
        row4.clear();
        if (null != report) { //成功，并且有数据
            // Rows are added by reference to the report's own lists.
            if (null != report.getPm() && report.getPm().size() > 0) {
                tableRows.add(report.getPm());
            } else {
                row3.add(createReportItem("粉尘",1));
                tableRows.add(row3);
            }
            if (null != report.getCO2() && report.getCO2().size() > 0) {
                tableRows.add(report.getCO2());
            } else {
                row2.add(createReportItem("CO₂",4));
                tableRows.add(row2);
            }
            if (null != report.getElectrRadiation() && report.getElectrRadiation().size() > 0) {
                tableRows.add(report.getElectrRadiation());
            } else {
                row1.add(createReportItem("电磁辐射",2));
                tableRows.add(row1);
            }

            tableAdapter.notifyDataSetChanged();
        } else {
            //电磁辐射
            row1.add(createReportItem("电磁辐射",2));
            row2.add(createReportItem("CO₂",4));
            row3.add(createReportItem("粉尘",1));
            tableRows.add(row3);
            tableRows.add(row2);
            tableRows.add(row1);
        }

        //刷新Table
        tableAdapter.notifyDataSetChanged();
    }


}
