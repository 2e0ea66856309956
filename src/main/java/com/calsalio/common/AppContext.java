/*
 * Holds process-wide application settings and services behind a lazily created singleton. init,
 * called with the Application, stores the app id, secret, entry actions and application context in
 * static fields. It then sets up the request manager, the Fresco image pipeline and LitePal, and
 * writes the email and family feature flags to shared preferences. The getters, flag setters and
 * location code read that stored context, so init must run first. startLocation runs network-only
 * AMap location updates until a fix with a city arrives, reports it to the listener, and then
 * stops.
 */
package com.calsalio.common;

import android.app.Application;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.toolbox.manager.RequestManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.calsalio.common.utils.HttpUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.usercenter.adapter.AMapLocationAdapter;
import com.calsalio.usercenter.utils.ChooseCityUtils;

import java.io.UnsupportedEncodingException;

import org.litepal.LitePalApplication;

/**
 * 公共类 <BR>
 */
public class AppContext {
    private static AppContext instance;
    /**
     * These values are static and filled only by init, so the getters return null before init and
     * a second init overwrites them for every caller.
     */
    private static Context appContext;
    private static String appSecret;
    private static String appId;
    private static String mainAction;
    private static String deviceNotExistAction;
    private LocationManagerProxy mLocationManagerProxy;
    private ChooseCityUtils.LocationCityListener mLocationCityListener;

    /**
     * -1 means initBaseLibTitleBar has not been called yet.
     */
    private int backDrawableRes = -1;
    private int titleTextColor = -1;
    public int getBackDrawableRes() {
        return backDrawableRes;
    }
    public int getTitleTextColor() {
        return titleTextColor;
    }


    public static AppContext getInstance() {

        // The instance is created on the first call; the re-check inside the lock stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null)
                    instance = new AppContext();
            }
        }

        return instance;
    }

    /**
     * Passes mainAction as deviceNotExistAction too, so the device-missing dialog leads to the
     * main entry unless a separate action is given.
     */
    public AppContext init(Application application, String appId, String appSecret, String mainAction) {
        return init(application, appId, appSecret, mainAction, mainAction);
    }

    /**
     * Builds the user agent from the application context; if that throws anything, init still
     * continues with an empty user agent. All three paths use 4 as the client work size.
     */
    public AppContext init(Application application, String appId, String appSecret, String mainAction, String deviceNotExistAction) {
        String userAgent;

        try {
            userAgent = HttpUtils.genUserAgent(application.getApplicationContext());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return init(application, appId, appSecret, "", 4, mainAction, deviceNotExistAction);
        } catch (Throwable t) {
            return init(application, appId, appSecret, "", 4, mainAction, deviceNotExistAction);
        }

        return init(application, appId, appSecret, userAgent, 4, mainAction, deviceNotExistAction);
    }

    /**
     * Same as the full init, but with deviceNotExistAction equal to mainAction.
     */
    public AppContext init(Application application, String appId, String appSecret, String userAgent, int clientWorkSize, String mainAction) {
        return init(application, appId, appSecret, userAgent, clientWorkSize, mainAction, mainAction);
    }


    /**
     * 初始化参数信息<BR>
     *
     * @param appId              应用程序ID
     * @param appSecret          应用程序密钥
     * @param mainAction         入口Action
     * @param deviceNotExistAction 设备不存在时跳转的Action
     */
    public AppContext init(
            Application application,
            String appId,
            String appSecret,
            String userAgent,
            int clientWorkSize,
            String mainAction,
            String deviceNotExistAction) {
        this.appSecret = appSecret;
        this.appId = appId;
        this.appContext = application.getApplicationContext();
        this.mainAction = mainAction;
        this.deviceNotExistAction = deviceNotExistAction;
        // Gets the application context stored above rather than an activity, so the request
        // manager is not tied to any single screen.
        RequestManager.init(appContext, userAgent, clientWorkSize);
        //初始化Fresco (这是一个显示图片的库) and litePal
        // Java memory and no native code: the image pipeline's native library isn't available on every host
        ImagePipelineConfig.Builder frescoConfig = ImagePipelineConfig.newBuilder(appContext)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        frescoConfig.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(appContext, frescoConfig.build(), null, false);
        LitePalApplication.initialize(appContext);
        //开启邮箱登录与注册
        isUseEmail(true);
        //开启家人添加
        useFrined(true);
        // Returns this so setters can be chained, e.g. init(...).useBirthday(true).
        return this;
    }


    /**
     * Null until init has run.
     */
    public Context getAppContext() {
        return this.appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getMainAction() {
        return mainAction;
    }

    public static String getDeviceNotExistAction(){
        return deviceNotExistAction;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * 是不是有邮箱登录与注册功能
     */
    public AppContext isUseEmail(boolean b) {
        // init writes true here; calling this afterwards with false overrides that stored value.
        SharePreferencesUtil.putBoolean(getAppContext(), "useEmail", b);
        return this;
    }

    /**
     * 是不是有家人添加功能
     */
    public AppContext useFrined(boolean b) {
        SharePreferencesUtil.putBoolean(getAppContext(), "useFriend", b);
        return this;
    }

    /**
     * 是否使用生日
     */
    public AppContext useBirthday(boolean b) {
        // init never writes this key or the thirdAccount key; they are stored only when these
        // setters are called.
        SharePreferencesUtil.putBoolean(getAppContext(), "useBirthday", b);
        return this;
    }


    /**
     * 是否允许使用第三方账号绑定组件
     */
    public AppContext useThirdAccount(boolean b) {
        SharePreferencesUtil.putBoolean(getAppContext(), "thirdAccount", b);
        return this;
    }

    /**
     * Example: a fix with city "杭州市", province "浙江省" and district "西湖区" is reported as "浙江", "杭州",
     * "西湖", each with its last character removed.
     */
    private AMapLocationAdapter mAmaAMapLocationAdapter = new AMapLocationAdapter() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            super.onLocationChanged(amapLocation);
            String mCity = amapLocation.getCity();
            String mProvince = getAddressName(amapLocation.getProvince());
            String mArea = getAddressName(amapLocation.getDistrict());
            // Fixes without a city are ignored and updates keep running; the first fix with a city
            // stops location even when no listener is set.
            if (mCity != null && mCity.length() > 0) {
                // 需要删除最后一个文字，因为高德地图获取的city带有“市”
                StringBuilder mCityStringBuilder = new StringBuilder(mCity);
                mCityStringBuilder.deleteCharAt(mCityStringBuilder.length() - 1);

                if (mLocationCityListener != null) {
                    Log.e("LocationFinish", "locationFinish");
                    // Stores the trimmed city in both ChooseCityUtils statics before the listener
                    // is told.
                    ChooseCityUtils.mLocationCity = ChooseCityUtils.mCurCity = mCityStringBuilder.toString();
                    mLocationCityListener.locationFinish(mProvince, mCityStringBuilder.toString(), mArea);
                }
                // stopLocation also clears the listener, so each startLocation call reports at
                // most one result.
                stopLocation();
            }
        }

    };

    /**
     * 去掉地址名称的最后一个字，为空时返回空字符串
     */
    private String getAddressName(String mAddresName) {
        String mCity = "";
        if (TextUtils.isEmpty(mAddresName)) {
            return mCity;
        }
        StringBuilder mCityStringBuilder = new StringBuilder(mAddresName);
        mCityStringBuilder.deleteCharAt(mCityStringBuilder.length() - 1);
        return mCityStringBuilder.toString();
    }

    private void catchException() {
        // Sets a handler for the whole process: an uncaught exception on any thread prints its
        // stack trace and kills the process.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                killMyself();
            }
        });
    }

    /**
     * 退出应用程序
     */
    public void killMyself() {
        // Ends this process at once, so no further activity lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 开始定位
     */
    public void startLocation(ChooseCityUtils.LocationCityListener mLocationCityListener) {
        // Ends any running session first, so only one proxy and one listener are active; an
        // earlier caller that is replaced is never notified.
        stopLocation();
        this.mLocationCityListener = mLocationCityListener;

        // appContext comes from init; it is null if init has not run.
        mLocationManagerProxy = LocationManagerProxy.getInstance(appContext);
        /**
         * 第一个参数是定位provider，第二个参数是时间间隔(毫秒)，第三个参数距离间隔单位是米，第四个参数是定位监听者；
         * setGpsEnable(false) 表示纯网络定位
         */
        mLocationManagerProxy.requestLocationData("lbs", 60 * 1000L, 15, mAmaAMapLocationAdapter);
        mLocationManagerProxy.setGpsEnable(false);
    }

    /**
     * 销毁定位资源
     */
    private void stopLocation() {
        // Stops updates and destroys the proxy if one exists; the fields are cleared in every
        // case, so a second call does nothing more.
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(mAmaAMapLocationAdapter);
            mLocationManagerProxy.destory();
        }
        mLocationManagerProxy = null;
        mLocationCityListener = null;
    }

    /**
     * 初始化基础库的样式
     *
     * @param backRes 返回button图片
     * @param titleRes 标题的颜色
     */
    public void initBaseLibTitleBar(@DrawableRes int backRes,@ColorRes int titleRes) {
        // Only stores the resource ids; the getters return them, or -1 before this is called.
        backDrawableRes = backRes;
        titleTextColor = titleRes;
    }

}
