/*
 * Edits the user's city, stored as one string whose parts are joined by '-'. Two paths lead to a
 * save. The province/city row opens an AddressDialog preselected from the city passed in the
 * intent. The use-current-location text asks UserApi for the device location and builds the string
 * itself. Either path submits the user model copy through UserManager.modifyPersonalInfo with this
 * activity as callback; success broadcasts UserInfoEvent and closes the screen. Views are found
 * and listeners bound in onContentChanged, which setContentView triggers, before onCreate runs
 * initTitleBar and initParams.
 */
package com.calsalio.usercenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.account.api.LoginApi;
import com.calsalio.account.api.UserApi;
import com.calsalio.account.event.UserInfoEvent;
import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.device.R;
import com.calsalio.usercenter.manager.WheelViewManager;
import com.calsalio.usercenter.utils.ChooseCityUtils;
import com.calsalio.usercenter.view.dialog.AbstractBaseDialog;
import com.calsalio.usercenter.view.dialog.AddressDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置地址
 */
public class LocationActivity extends BaseActivityWithProxyAndEventBus implements
        View.OnClickListener, ICallback {
    /**
     * Intent extra key for the city string, used by startLocationActivity and initParams.
     */
    public static final String TAG = LocationActivity.class.getSimpleName();

    ItemLinearLayout mProvince;
    ItemLinearLayout mState;
    TextView mTextViewGetCurrCity;

    /**
     * Loaded from UserManager in initParams for a logged-in user. Of the code here, only
     * mOnSaveListener writes to it.
     */
    private UserModel mUserModel;
    /**
     * Set in initParams for a logged-in user. Both the area dialog and the current-location path
     * write to and submit this object.
     */
    private UserModel mUserModelCopy;
    private UserManager mUserManager;
    private Intent mIntent;

    private WheelViewManager mWheelViewManager;
    private JSONObject mJsonObj;

    private String[] mProvinceDatas;
    private Map<String, String[]> mCitisDatasMap = new HashMap<>();
    private Map<String, String[]> mAreaDatasMap = new HashMap<>();


    private CommonLoadingDialog mLoading;

    /**
     * The city string from the intent. It is shown in the row and also split to preselect the area
     * dialog.
     */
    private String mCity;
    /**
     * The city label inside the province/city row, found by position in initView rather than by
     * id.
     */
    private TextView mViewCity;

    /**
     * Writes the picked city onto mUserModel itself and submits it. The progress dialog is shown
     * only when the network check passes, but the request is made either way.
     */
    private WheelViewManager.OnSaveListener mOnSaveListener = new WheelViewManager.OnSaveListener() {

        @Override
        public void onSave(String city, WheelViewManager.DataType type) {
            System.out.println("city:" + city);
            mUserModel.setCity(city);
            // 查询网络是否链接
            if (NetworkUtils.isNetworkAvailable(mContext)){
                showDialog();
            }
            // 修改个人信息操作
            mUserManager.modifyPersonalInfo(LocationActivity.this,
                    mUserModel, -1);
        }
    };

    /**
     * Submits mUserModelCopy, the same object handed to the AddressDialog through setUserModel, so
     * whatever the dialog has set on it is what is sent. Without network it toasts and submits
     * nothing.
     */
    private AbstractBaseDialog.OnSaveListener onSimpleSave = new AbstractBaseDialog.OnSaveListener() {

        @Override
        public void onSave(String val) {
            // 查询网络是否链接
            if (NetworkUtils.isNetworkAvailable(mContext)){
                showDialog();
                // 修改个人信息操作
                mUserManager.modifyPersonalInfo(LocationActivity.this, mUserModelCopy, -1);
            }
            else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
                return ;
            }
        }
    };

    CommonTopBar mCommonTopBar;

    public static void startLocationActivity(Context mContext, String city) {
        Intent intent = new Intent(mContext, LocationActivity.class);
        intent.putExtra(TAG, city);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_activity_location);

        initTitleBar();
        initParams();
    }

    @Override
    public void onContentChanged() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        mProvince = (ItemLinearLayout) findViewById(R.id.location_pro_city);
        mState = (ItemLinearLayout) findViewById(R.id.location_state);
        mTextViewGetCurrCity = (TextView) findViewById(R.id.location_useCurrent);

        // Binding here, during setContentView, puts the click listeners in place before onCreate
        // continues.
        bindView();
    }

    private void bindView(){
        mProvince.setOnClickListener(this);
        mTextViewGetCurrCity.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 标题栏
     */
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.userinfo_location);
        mCommonTopBar.setUpNavigateMode();
    }



    public void initParams() {
        // initView must run first because it finds mViewCity, which the intent handling below
        // writes to.
        initView();
        mWheelViewManager = new WheelViewManager();
        // 用户信息管理器对象
        mUserManager = UserManager.getInstance();
        if (LoginApi.isLogin()) {
            mUserModel = mUserManager.getUserModel();
            // Only a logged-in user gets the model and its copy, and both save paths use the copy.
            mUserModelCopy = mUserModel.getCopyModel(mUserModel);
        }
        // 意图
        mIntent = getIntent();
        if (mIntent != null) {
            mCity = mIntent.getStringExtra(TAG);
            // The label shows the raw intent string, for example 'P-C-A'. initAreaPickerDialog
            // later splits that same value.
            mViewCity.setText(mCity);
        }
    }

    private void initView(){
        // Relies on the row's inner layout: the row's first child is a RelativeLayout whose fourth
        // child is the city TextView. If that inner layout changes, this lookup finds a different
        // view.
        RelativeLayout layoutMin = (RelativeLayout) mProvince.getChildAt(0);
        mViewCity = (TextView) layoutMin.getChildAt(3);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.location_pro_city) {// 地址栏(地址列表)
            initAreaPickerDialog();
        } else if (id == R.id.location_useCurrent) {
            // Without network, the toast below is shown and no location is requested.
            if (NetworkUtils.isNetworkAvailable(mContext)) {
                // 显示弹出框
                showDialog(getResources().getString(
                        R.string.prompt_locationing));
                // The location request is asynchronous. Its own callback handles the result, and a
                // failure there only hides the dialog.
                UserApi.getUserLocation(new ICallback<UserLocationModel>() {

                    @Override
                    public void onSuccess(UserLocationModel result, int id) {
                        hideDialog();
                        // These locals shadow the fields mCity and mProvince, and neither field is
                        // changed here.
                        String mCity = result.getCity();
                        String mProvince = result.getProvince();
                        String mAddress = result.getAddress();
                        // The located city is also kept in a static field of ChooseCityUtils,
                        // where it stays visible beyond this screen.
                        ChooseCityUtils.mLocationCity = mCity;
                        // Joined in the same '-' form that initAreaPickerDialog splits. Province
                        // 'P', city 'C' and address 'A' become 'P-C-A', which, passed back in as
                        // the intent city, would preselect all three levels.
                        String proAndCity = mProvince + "-" + mCity + "-"
                                + mAddress;
                        // The modify request's callback is this activity, so its success closes
                        // the screen.
                        mUserModelCopy.setCity(proAndCity);
                        // 用户信息修改操作
                        mUserManager.modifyPersonalInfo(
                                LocationActivity.this, mUserModelCopy,
                                -1);
                    }

                    @Override
                    public void onFailure(int errorCode, String message, int requestId) {
                        hideDialog();
                    }
                });
            } else {
                CommonToast.showShortToast(mContext, R.string.prompt_network_week);
                return;
            }
        }
    }

    private void initAreaPickerDialog() {
        // A new dialog is built on each click. The copy model and save listener are attached
        // before the current city is preselected.
        AddressDialog addressDialog = new AddressDialog(mContext);
        addressDialog
        .showTitle(
                getResources().getString(
                        R.string.prompt_area_select));
        addressDialog.setUserModel(mUserModelCopy);
        addressDialog.onSave(onSimpleSave);
        // mCity comes from the intent. Three parts preselect province, city and area; two parts
        // preselect province and city. Any other count, including a part that itself contains '-',
        // preselects nothing, as does a user without a city.
        String[] splitCity = mCity == null ? new String[0] : mCity.split("-");
        if (splitCity.length == 3) {
            addressDialog.setCurrentProviceName(splitCity[0]);// 省
            addressDialog.setCurrentCityName(splitCity[1]);// 市
            addressDialog.setCurrentAreaName(splitCity[2]);// 区
        }else if (splitCity.length == 2) {
            addressDialog.setCurrentProviceName(splitCity[0]);// 省
            addressDialog.setCurrentCityName(splitCity[1]);// 市
        }

    }

    @Override
    public void onSuccess(Object result, int id) {
        // Subscribers to UserInfoEvent on the default bus learn the profile changed before the
        // screen closes.
        EventBus.getDefault().post(new UserInfoEvent());

        hideDialog();

        finish();
    }

    @Override
    public void onFailure(int errorCode, String message, int id) {
        // A failed modify request from either save path shows the server message and leaves the
        // screen open.
        hideDialog();

        CommonToast.showShortToast(mContext, message);
    }

}
