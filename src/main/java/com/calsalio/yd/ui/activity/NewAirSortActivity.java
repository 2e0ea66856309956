/*
 * Shows a nationwide ranking of city air readings with a header row for the user's own city, and
 * lets the user choose one of two categories and sort by the outdoor or indoor column in one of
 * two directions. A radio tab change or a tap on a column header changes category, sortTab or
 * sortDirection, then updateTabs redraws the labels and arrows and calls requestSortData.
 * requestSortData sends those three values and the current date string to TbYDapi.
 * onSortListLoaded puts the result into the list and updateLocalRank finds the user's city in it.
 * initData calls updateTabs before loadLocation, so the first request starts before the city is
 * known.
 */
package com.calsalio.yd.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.LoctionManager;
import com.calsalio.yd.model.AirCleanSortModel;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.adapter.NewRankAdpter;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.utils.CityLocationManager;
import com.calsalio.yd.utils.TtfUtil;

import java.util.ArrayList;
import java.util.List;

public class NewAirSortActivity extends BaseActivity {

    private TextView locationView;
    private TextView rankView;
    private TextView outAqiView;
    private TextView inAqiView;
    private RadioGroup tabGroup;
    private PullToRefreshListView listView;
    /**
     * The adapter is built on this list object, so it is cleared and refilled in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<AirCleanSortModel> sortList = new ArrayList<>();
    private NewRankAdpter adapter;
    private CityModel city;
    /**
     * Set only when a list entry matches the user's city; it is not reset between loads, which is
     * why the header also checks rank before using it.
     */
    private AirCleanSortModel currentCityModel;
    /**
     * Holds 2 or 1, set by the radio tabs; 1 selects the μg/m³ labels and any other value the
     * per-litre labels.
     */
    private int category = 2;
    /**
     * 1 sorts by the outdoor column (lin_out) and 2 by the indoor column (lin_in); sent to the API
     * as a string.
     */
    private int sortTab = 1;
    /**
     * Cycles between 1 and 2 and picks the arrow image of the active column.
     */
    private int sortDirection = 1;

    private LinearLayout outLayout;
    private LinearLayout inLayout;
    private ImageView outArrow;
    private ImageView inArrow;
    private TextView inLabel;
    private TextView outLabel;


    @Override
    protected void initWidgetEvent() {
        outLayout.setOnClickListener(this);
        inLayout.setOnClickListener(this);

        tabGroup.setOnCheckedChangeListener(new CheckListener());
        adapter = new NewRankAdpter(this, sortList, R.layout.aqi_item);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_out:
                selectSortTab(1);
                break;
            case R.id.lin_in:
                selectSortTab(2);
                break;
        }
    }

    /**
     * Tapping a different column selects it with direction 1, and tapping the active column
     * toggles direction. For example, from tab 1 with direction 1, tapping outdoor gives direction
     * 2, tapping it again gives 1, and tapping indoor gives tab 2 with direction 1.
     */
    private void selectSortTab(int tab) {
        if (sortTab != tab) {
            sortDirection = 1;
            sortTab = tab;
        } else {
            cycleSortDirection();
        }

        updateTabs();
    }

    /**
     * Wraps 2 to 1, so the value stays in the range setArrowImage handles.
     */
    private void cycleSortDirection() {
        sortDirection++;
        if (sortDirection > 2) {
            sortDirection = 1;
        }
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("全国城市空气PM2.5排名");
    }


    /**
     * Switching category resets the column and direction to their defaults. An id that matches
     * neither tab leaves the state as it is but still redraws and refetches.
     */
    class CheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rb_tab_jf:
                    category = 2;
                    sortTab = 1;
                    sortDirection = 1;
                    break;
                case R.id.rb_tab_jz:
                    category = 1;
                    sortTab = 1;
                    sortDirection = 1;
                    break;
            }
            updateTabs();
        }
    }

    /**
     * Every call ends in a network request, so each tab change or header tap reloads the ranking
     * with the new parameters.
     */
    private void updateTabs() {
        if (category == 1) {
            inLabel.setText("室内（μg/m³）");
            outLabel.setText("室外（μg/m³）");
        } else {
            inLabel.setText("室内（个/升）");
            outLabel.setText("室外（个/升）");
        }

        // The inactive column always gets the neutral tab_arrow_3 image, and only the active
        // column shows a direction arrow.
        if (sortTab == 1) {
            inArrow.setImageResource(R.mipmap.tab_arrow_3);
            setArrowImage(outArrow);
        } else {
            outArrow.setImageResource(R.mipmap.tab_arrow_3);
            setArrowImage(inArrow);
        }

        requestSortData();
    }

    /**
     * Values other than 1 or 2 leave the current image unchanged.
     */
    private void setArrowImage(ImageView arrowView) {
        if (sortDirection == 1) {
            arrowView.setImageResource(R.mipmap.tab_arrow_1x);
        } else if (sortDirection == 2) {
            arrowView.setImageResource(R.mipmap.tab_arrow_2x);
        }
    }

    /**
     * Stops the pull-to-refresh indicator for both outcomes. The list is cleared before the null
     * check, so a null result leaves an empty list and a toast.
     */
    private void onSortListLoaded(List<AirCleanSortModel> sortList) {
        listView.onRefreshComplete();
        this.sortList.clear();
        if (sortList != null) {
            this.sortList.addAll(sortList);
            adapter.notifyDataSetChanged();
            updateLocalRank();
        } else {
            adapter.notifyDataSetChanged();
            CommonToast.showShortToast(mContext, "暂无空气质量排名");
        }
    }


    /**
     * Finds the user's city by substring match on the city name. The loop does not stop at a
     * match, so the last match wins, and rank is its 1-based position. For example, matches at
     * indexes 0 and 3 give rank 4. With no city or no match, rank stays 0.
     */
    private void updateLocalRank() {
        int rank = 0;
        if (null != city && !StringUtils.isNull(city.getCityName())) {
            for (int i = 0; i < sortList.size(); i++) {
                if (sortList.get(i).getCityName().contains(city.getCityName())) {
                    currentCityModel = sortList.get(i);
                    rank = i + 1;
                }
            }
        }
        // Requiring a non-zero rank keeps a currentCityModel from an earlier load out of the
        // header when the current list has no match.
        if (null != currentCityModel && 0 != rank) {
            setTextOrDash(rankView, rank + "");
            setTextOrDash(locationView, currentCityModel.getCityName());
            setTextOrDash(outAqiView, currentCityModel.getOtValue());
            TtfUtil.applyDefaultFont(mContext, outAqiView);
            setTextOrDash(inAqiView, currentCityModel.getIdValue());
            TtfUtil.applyDefaultFont(mContext, inAqiView);
        } else {
            setTextOrDash(rankView, null);
            setTextOrDash(outAqiView, null);
            setTextOrDash(inAqiView, null);
            // When nothing matched, the header still shows the known city name, and the value
            // fields show dashes.
            if (null != city) {
                setTextOrDash(locationView, city.getCityName());
            }
        }
    }

    /**
     * Shows "--" whenever StringUtils.isNull reports the value as null or empty.
     */
    private void setTextOrDash(TextView textView, String val) {
        if (!StringUtils.isNull(val)) {
            textView.setText(val);
        } else {
            textView.setText("--");
        }
    }


    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.activity_new_air_sort, null);
        locationView = (TextView) mView.findViewById(R.id.loction);
        rankView = (TextView) mView.findViewById(R.id.loc_rank);
        inAqiView = (TextView) mView.findViewById(R.id.loc_aqi_in);
        outAqiView = (TextView) mView.findViewById(R.id.loc_aqi_out);
        tabGroup = (RadioGroup) mView.findViewById(R.id.rg_main);
        listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
        // Only pull-from-start is enabled. Both refresh callbacks reissue the request with the
        // current category, column and direction.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSortData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                requestSortData();
            }
        });

        outLayout = (LinearLayout) mView.findViewById(R.id.lin_out);
        inLayout = (LinearLayout) mView.findViewById(R.id.lin_in);

        outArrow = (ImageView) mView.findViewById(R.id.out_type);
        inArrow = (ImageView) mView.findViewById(R.id.in_type);

        inLabel = (TextView) mView.findViewById(R.id.tv_in);
        outLabel = (TextView) mView.findViewById(R.id.tv_out);
        return mView;
    }

    @Override
    protected void initData() {
        // This order starts the first ranking request before loadLocation decides the city.
        updateTabs();
        loadLocation();
    }

    /**
     * Shows the loading dialog, which both callbacks hide. The date comes from the user's time
     * zone, and the arguments after the callback are date, category, sortTab and sortDirection as
     * strings.
     */
    private void requestSortData() {
        showDialog();
        String stringDate = TimeUtils.getCurUserZoneDateString();
        TbYDapi.getInstance(mContext).getAirCleanSort(new ICallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result, int code) {
                hideDialog();
                onSortListLoaded((List<AirCleanSortModel>) result);
            }

            @Override
            public void onFailure(int code, String msg, int errCode) {
                hideDialog();
                // On failure the previous list stays on screen; only the refresh indicator and
                // dialog are cleared.
                listView.onRefreshComplete();
                CommonToast.showShortToast(mContext, "获取排名数据失败");
            }
        }, stringDate, category + "", sortTab + "", sortDirection + "");
    }

    /**
     * Picks the city from the device location first, then from the saved selected city, and
     * otherwise asks CityLocationManager to locate one asynchronously. In that case it falls back
     * to getLocationCity if the callback delivers null.
     */
    private void loadLocation() {
        if (null != LoctionManager.getInstance(mContext).getLocation()) {
            city = new CityModel();
            city.setCityName(LoctionManager.getInstance(mContext).getLocation().getCity());
            locationView.setText(city.getCityName());
        } else if (null != CityLocationManager.getSelectedCity(mContext)) {
            city = CityLocationManager.getSelectedCity(mContext);
            locationView.setText(city.getCityName());
        } else {
            CityLocationManager.requestLocationCity(new CityLocationManager.LocationCityCallBack() {
                @Override
                public void onCityLocated(CityModel location) {
                    city = location;
                    if (null == city) {
                        city = CityLocationManager.getLocationCity(mContext);
                    }
                    // The asynchronous path only sets the label; the rank header is filled when
                    // the next ranking result reaches updateLocalRank.
                    if (null != city) {
                        locationView.setText(city.getCityName());
                    }
                }
            }, mContext);
        }
        // Runs against whatever list is loaded now, so the header can show dashes until a ranking
        // result arrives.
        updateLocalRank();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
