/*
 * Shows a nationwide city air ranking together with a header row for the current city's value,
 * name and rank. initData locates the city and loads the ranking list. Locating the city fetches
 * the header details from getAqiHistory. onResume repeats the location step, so the header follows
 * a city chosen on the search screen. An EmptyView switches between the loading, content, empty
 * and error states of the list, and its retry action calls initData again.
 */
package com.calsalio.yd.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshListView;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.adapter.RankAdapter;
import com.calsalio.yd.ui.model.AqiDetailModel;
import com.calsalio.yd.ui.model.CityModel;
import com.calsalio.yd.ui.model.RankItemModel;
import com.calsalio.yd.utils.CityLocationManager;
import com.calsalio.yd.view.EmptyView;
import com.sina.weibo.sdk.utils.NetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView locationView;
    private TextView rankView;
    private TextView aqiView;
    private PullToRefreshListView listView;
    private List<RankItemModel> rankList = new ArrayList<>();
    private RankAdapter adapter;
    private CityModel city;
    private EmptyView emptyView;

    @Override
    protected void initWidgetData() {
        // The retry action is registered by the method name string "initData", so that string must
        // keep matching the method.
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setContentView(listView); // 设置加载成功后显示的View
        emptyView.setRetryAction(this, "initData");// 设置出错后点击重试的事件
        emptyView.showLoading();
    }

    @Override
    protected void initWidgetEvent() {
        adapter = new RankAdapter(this, rankList, R.layout.rank_item);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("全国城市空气排名");

        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RankingActivity.this, ChooseCityActivity.class);

                intent.putExtra("FLAG", 1);
                startActivity(intent);
            }
        }, R.mipmap.title_search);
    }


    /**
     * Pull-down does nothing. Pull-up reloads when the network is available and otherwise just
     * ends the refresh with a toast. The list mode is set to DISABLED when the view is built, so
     * these run only if a mode is enabled elsewhere.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkHelper.isNetworkAvailable(RankingActivity.this)) {
                initData();
            } else {
                listView.onRefreshComplete();
                PromptUtil.showToast(mContext, getString(R.string.network_error));
            }
        }
    };


    /**
     * New items are added to the entries already held without clearing them, so each reload adds
     * on top of the earlier data. A null result switches to the empty message instead.
     */
    private void onRankListLoaded(List<RankItemModel> rankList) {
        listView.onRefreshComplete();
        if (null != rankList) {
            this.rankList.addAll(rankList);
            emptyView.showContent();
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setEmptyMsg("没有发现城市空气质量排名");
            emptyView.showEmpty();
        }
    }

    @Override
    protected View initWidgetView() {
        mView = View.inflate(this, R.layout.ranking_layout, null);
        locationView = (TextView) mView.findViewById(R.id.loction);
        rankView = (TextView) mView.findViewById(R.id.loc_rank);
        aqiView = (TextView) mView.findViewById(R.id.loc_aqi);
        listView = (PullToRefreshListView) mView.findViewById(R.id.mode_list);
        // The mode is set when the view is built; the refresh listener and adapter are attached
        // later in initWidgetEvent.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return mView;
    }

    @Override
    protected void initData() {
        locateCity();
        loadRankList();
    }

    /**
     * A failed request shows the error state, whose retry reruns initData.
     */
    private void loadRankList() {
        TbYDapi.getInstance(mContext).getRankItems(new ICallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object result, int code) {
                onRankListLoaded((List<RankItemModel>) result);
            }

            @Override
            public void onFailure(int code, String msg, int errCode) {
                emptyView.setErrMsg("网络错误，请稍后再试");
                emptyView.showError();
            }
        });
    }

    /**
     * Uses the saved selected city if there is one, and otherwise locates asynchronously with
     * getLocationCity as the fallback. The header details are fetched only once a city is known,
     * because loadAqiDetail reads city's name.
     */
    private void locateCity() {
        if (null != CityLocationManager.getSelectedCity(mContext)) {
            city = CityLocationManager.getSelectedCity(mContext);
            locationView.setText(city.getCityName() + "(当前城市)");
            loadAqiDetail();
        } else {
            CityLocationManager.requestLocationCity(new CityLocationManager.LocationCityCallBack() {
                @Override
                public void onCityLocated(CityModel location) {
                    city = location;
                    if (null == city) {
                        city = CityLocationManager.getLocationCity(mContext);
                    }
                    if (null != city) {
                        locationView.setText(city.getCityName() + "(当前城市)");
                        loadAqiDetail();
                    }
                }
            }, mContext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        locateCity();
    }

    /**
     * Fills each header field from the result, using "--" for empty parts. A null result resets
     * value and rank but keeps the location text. A failure leaves the header unchanged.
     */
    private void loadAqiDetail() {
        TbYDapi.getInstance(mContext).getAqiHistory(new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                AqiDetailModel result = (AqiDetailModel) data;
                if (result != null) {
                    if (!StringUtils.isNull(result.getValue())) {
                        aqiView.setText(result.getValue());
                    } else {
                        aqiView.setText("--");
                    }
                    if (!StringUtils.isNull(result.getName())) {
                        locationView.setText(result.getName() + "(当前城市)");
                    } else {
                        locationView.setText("--");
                    }
                    if (!StringUtils.isNull(result.getIndex())) {
                        rankView.setText(result.getIndex());
                    } else {
                        rankView.setText("--");
                    }
                } else {
                    aqiView.setText("--");
                    rankView.setText("--");
                }
            }

            @Override
            public void onFailure(int code, String msg, int errCode) {
            }
        }, city.getCityName());
    }

    // 排行的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {

        // List positions include one leading header row, so position 1 maps to index 0 of
        // rankList.
        RankItemModel model = rankList.get(position - 1);
        if (null != model) {

            // Builds a CityModel from the ranked item's name and code and passes it to
            // SearchActivity under the "CityModel" key.
            CityModel m = new CityModel();
            m.setCityName(model.getName());
            m.setCode(model.getCode());

            Intent i = new Intent(this, SearchActivity.class);
            i.putExtra("CityModel", m);
            startActivity(i);

        }

    }
}
