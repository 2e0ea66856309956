/*
 * Drives the find tab: three image entries open other screens, and a looping, auto-scrolling
 * banner shows a news list fetched from the server with a row of dot indicators. createView
 * inflates and binds the layout. initData, and every re-show of the tab, requests the news page. A
 * non-empty reply refills newsList and rebuilds the adapter, the dots and the page listener in
 * setupBanner. The shop entry fetches the shop list on demand and opens the first shop's link in a
 * web view. Auto scroll is started and stopped only when more than one banner exists.
 */
package com.calsalio.yd.ui.tab;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.manager.BuildManager;
import com.calsalio.yd.model.NewListsModel;
import com.calsalio.yd.model.NewsItemModel;
import com.calsalio.yd.model.ShopModel;
import com.calsalio.yd.tbapi.TbFindBackApi;
import com.calsalio.yd.tbapi.TbYDapi;
import com.calsalio.yd.ui.CommWebViewAvtivity;
import com.calsalio.yd.ui.activity.InformationActivity;
import com.calsalio.yd.ui.activity.NewAirSortActivity;
import com.calsalio.yd.ui.adapter.ADLoopAdpter;
import com.calsalio.yd.utils.ListUtils;
import com.calsalio.yd.utils.ToastUtil;
import com.calsalio.yd.view.ComImageView;
import com.calsalio.yd.weight.autoscroll.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class FindTabHolder extends BaseTabHolder {


    @InjectView(R.id.rkRela)
    ComImageView rkRela;
    @InjectView(R.id.zyRela)
    ComImageView zyRela;
    @InjectView(R.id.shopRela)
    ComImageView shopRela;

    private AutoScrollViewPager viewPager;
    private LinearLayout indicatorLayout;// 图片导航层
    /**
     * One dot per banner item, indexed like newsList; with a single item the only entry stays
     * null.
     */
    private ImageView[] indicatorViews;// 图片导航数组
    private ADLoopAdpter adapter;
    private AdPageChangeListener pageChangeListener;
    private ImageView indicatorView;
    /**
     * Read by the adapter, the dot logic and the lifecycle guards; each successful load clears and
     * refills it in place rather than replacing it.
     */
    private List<NewsItemModel> newsList = new ArrayList<>();
    /**
     * Sent as strings with every news request, asking for page 1 of five items; neither value
     * changes in this class.
     */
    private int pageSize = 5;
    private int pageIndex = 1;

    @Override
    protected View createView() {
        View rootView = View.inflate(activity, R.layout.tab_find, null);
        ButterKnife.inject(this, rootView);
        // Set here, before onActivityCreated, so the base class registers this fragment with
        // EventBus.
        setEventBusRegistered(true);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        TextView textView = (TextView) rootView.findViewById(R.id.title_text);
        textView.setText(R.string.find);
        BuildManager.applyStatusBarMargin(getActivity(), 2, rootView.findViewById(R.id.title12));


        rkRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NewAirSortActivity.class);

            }
        });

        zyRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(InformationActivity.class);
            }
        });
        shopRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadShops' callbacks close the dialog on either outcome. onReady opens only the
                // first shop's link. An empty list shows a toast, and a first shop whose link is
                // empty does nothing.
                showLoading();
                loadShops(new Icall() {
                    @Override
                    public void onReady() {
                        if (shopList != null && shopList.size() > 0) {
                            String url = shopList.get(0).getLink();
                            if (!StringUtils.isNull(url)) {
                                CommWebViewAvtivity.start(activity, url, "示例商城");
                            }
                        } else {
                            ToastUtil.showToast(activity, "商城开发中，敬请期待");
                        }
                    }
                });

            }
        });

        // The pager is looked up only while no reference is held.
        if (viewPager == null) {
            viewPager = (AutoScrollViewPager) rootView.findViewById(R.id.view_pager_content);
        }
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.viewGroup);
    }

    // Guards against handling more than one result per request
    private boolean shopsLoaded = false;

    /**
     * Each call resets the guard, so only the first onSuccess or onFailure for this request is
     * acted on. On success, a null list leaves shopList as it was, but the callback still runs. On
     * failure, the server message is toasted and the callback is not run.
     */
    private void loadShops(final Icall callback) {
        shopsLoaded = false;
        TbYDapi.getInstance(activity)
                .getShopModels(new ICallback<List<ShopModel>>() {

                    @Override
                    public void onSuccess(List<ShopModel> resultList, int rs) {
                        if (!shopsLoaded) {
                            shopsLoaded = true;
                            dismissLoading();
                            if (resultList != null) {
                                shopList.clear();
                                shopList.addAll(resultList);
                            }
                            if (callback != null) {
                                callback.onReady();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int rs, String errStr, int errCode) {
                        if (!shopsLoaded) {
                            shopsLoaded = true;
                            dismissLoading();
                            ToastUtil.showToast(activity, errStr);
                        }
                    }
                });
    }

    /**
     * Rebuilds the dots from scratch: the array is resized to newsList and the old dots are
     * removed. A 10 by 10 dot with a 10 left margin is added per item, and the first is drawn as
     * selected. With one item it returns after clearing, so no dot appears and the array holds a
     * single null.
     */
    private void addIndicators() {
        indicatorViews = new ImageView[newsList.size()];
        indicatorLayout.removeAllViews();
        if (newsList.size() == 1) {
            return;
        }

        for (int j = 0; j < newsList.size(); j++) {
            indicatorView = new ImageView(activity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
            lp.setMargins(10, 0, 0, 0);
            indicatorView.setLayoutParams(lp);
            indicatorViews[j] = indicatorView;
            if (j == 0) {
                indicatorViews[j].setBackgroundResource(R.drawable.index_white_cir);
            } else {
                indicatorViews[j].setBackgroundResource(R.drawable.index_boun_white);
            }
            indicatorLayout.addView(indicatorViews[j]);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        viewPager.removeAllViews();
        viewPager = null;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stops scrolling. Showing refetches the banners and resumes scrolling based on the
        // current list, before the new reply arrives.
        if (hidden) {
            viewPager.stopAutoScroll();
        } else {
            loadBanners();
            if (viewPager != null && newsList.size() > 1) {
                viewPager.startAutoScroll();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null && newsList.size() > 1) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewPager != null && newsList.size() > 1) {
            viewPager.stopAutoScroll();
        }
    }

    /**
     * Called only with a non-empty newsList. The start item is size*10, and size*10 mod size is 0,
     * so it matches the first dot that addIndicators marked. For example, three items start at
     * item 30, and 30 % 3 = 0. The 5000 ms interval and the start of auto scroll apply only to
     * more than one item.
     */
    private void setupBanner() {
        // 添加导航
        addIndicators();
        adapter = new ADLoopAdpter(activity, newsList).setLoopEnabled(true);
        viewPager.setAdapter(adapter);

        if (newsList.size() > 0) {
            // Tells the looping adapter how many real items lie behind its page positions.
            adapter.setRealCount(newsList.size());
        }

        if (pageChangeListener == null) {
            pageChangeListener = new AdPageChangeListener();
        }
        viewPager.setOnPageChangeListener(pageChangeListener);
        if (newsList.size() > 1) {
            viewPager.setInterval(5000);
            viewPager.startAutoScroll();

            int centerPos = newsList.size() * 10;
            viewPager.setCurrentItem(centerPos);
        }
    }


    @Override
    protected void initData() {

        loadBanners();
    }

    /**
     * 加载轮播大图
     */
    private void loadBanners() {
        // Failures are ignored, so the banner keeps what it showed. An empty reply clears newsList
        // but skips setupBanner.
        TbFindBackApi.getInstance(activity).getNewsList(new ICallback<NewListsModel>() {
            @Override
            public void onSuccess(NewListsModel newsListsModes, int rs) {
                if (newsListsModes != null && newsListsModes.getList() != null) {
                    newsList.clear();
                    newsList.addAll(newsListsModes.getList());
                    if (newsList.size() > 0)
                    setupBanner();
                }

            }

            @Override
            public void onFailure(int rs, String errStr, int errCode) {

            }
        }, "" + pageIndex, "" + pageSize);


    }


    /**
     * Maps a page position of the looping pager back to a banner index with position % count and
     * highlights that dot.
     */
    private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            /*
             * 当viewpage切换到第n个page，把第n个page所对应的圆点设为被选中状态
			 */
            for (int j = 0; j < newsList.size(); j++) {
                // With three items, position 31 gives index 1, so dot 1 becomes selected and dots
                // 0 and 2 unselected. With one item the entry is null and nothing changes.
                if (indicatorViews[position % ListUtils.getSize(newsList)] != null) {
                    indicatorViews[position % ListUtils.getSize(newsList)].setBackgroundResource(R.drawable.index_white_cir);
                    if (position % ListUtils.getSize(newsList) != j) {
                        indicatorViews[j].setBackgroundResource(R.drawable.index_boun_white);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }


    /**
     * Filled by loadShops and read in the shop click callback, which uses only the first entry.
     */
    private List<ShopModel> shopList = new ArrayList<ShopModel>();


    /**
     * Run after a successful shop reply has been copied into shopList.
     */
    protected interface Icall {
        void onReady();
    }

}
