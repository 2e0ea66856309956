/*
 * Keeps one shared set of third-party login keys (Weixin app id and secret, Sina app key and
 * secret) plus a direct URL for the whole process. The single instance is created lazily on first
 * use. The four keys are normally set together through init, and each value can also be changed
 * alone through its setter.
 */
package com.calsalio.account.constant;

public class ThirdKeyConstant {
    private static ThirdKeyConstant mInstance;
    private String mWeixinAppId;
    private String mWeixinAppSecret;
    private String mSinaAppKey;
    private String mSinaAppSecret;
    private String mDirectUrl;

    /**
     * The first call creates the instance. The inner null check stops two threads that both passed
     * the outer check from each creating one.
     */
    public static ThirdKeyConstant getInstance() {
        if (mInstance == null) {
            synchronized (ThirdKeyConstant.class) {
                if (mInstance == null) {
                    mInstance = new ThirdKeyConstant();
                }
            }
        }
        return mInstance;
    }

    /**
     * Replaces all four keys at once, null included; mDirectUrl is left as it is and only
     * setDirectUrl changes it.
     */
    public void init(String weixinAppId, String weixinAppSecret, String sinaAppKey, String sinaAppSecret){
        mWeixinAppId = weixinAppId;
        mWeixinAppSecret = weixinAppSecret;
        mSinaAppKey = sinaAppKey;
        mSinaAppSecret = sinaAppSecret;
    }


    public String getWeixinAppId() {
        return mWeixinAppId;
    }

    public void setWeixinAppId(String mWeixinAppId) {
        this.mWeixinAppId = mWeixinAppId;
    }

    public String getWeixinAppSecret() {
        return mWeixinAppSecret;
    }

    public void setWeixinAppSecret(String mWeixinAppSecret) {
        this.mWeixinAppSecret = mWeixinAppSecret;
    }

    public String getSinaAppKey() {
        return mSinaAppKey;
    }

    public void setSinaAppKey(String mSinaAppKey) {
        this.mSinaAppKey = mSinaAppKey;
    }

    public String getSinaAppSecret() {
        return mSinaAppSecret;
    }

    public void setSinaAppSecret(String mSinaAppSecret) {
        this.mSinaAppSecret = mSinaAppSecret;
    }

    public String getDirectUrl() {
        return mDirectUrl;
    }

    public void setDirectUrl(String mDirectUrl) {
        this.mDirectUrl = mDirectUrl;
    }
}
