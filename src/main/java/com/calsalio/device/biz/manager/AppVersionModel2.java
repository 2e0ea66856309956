/*
 * LitePal row for a device H5 package version. Only localUrl can be changed through this class;
 * the URL, product, signature and version fields are read-only here.
 */
package com.calsalio.device.biz.manager;

import org.litepal.crud.DataSupport;

/**
 * 设备 H5 包的版本（v1/app/cms/app/upgrade/getLatestVersion 或 get 的答复），下载解压后连同本地目录名存于 LitePal
 */
public class AppVersionModel2 extends DataSupport {

    private String url;
    private String productId;
    private String appSign;
    private String mainVersion;
    /**
     * Local directory of the unpacked package; it stays null until setLocalUrl is called.
     */
    private String localUrl;

    public String getUrl() {
        return url;
    }

    public String getProductId() {
        return productId;
    }

    public String getAppSign() {
        return appSign;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }
}
