/*
 * Mutable content shared by every kind of share. Subclasses add music data, picture lists and
 * similar fields, while CommonShareManager reads the platform from this class to pick an SDK
 * entry. The result listener travels with the content. Every field starts null and has a plain
 * getter and setter with no checks.
 */
package com.calsalio.share.model;

import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 分享内容：平台、标题、描述、图片地址、应用名、点击后打开的地址，以及结果回调
 */
public class CommonShareBaseBean {
    /**
     * If this is left null, CommonShareManager.api() falls through to its last branch and uses the
     * Tencent entry.
     */
    private CommonSharePlatform sharePlatform;
    private ICommonShareListener uiListener;
    private String title;
    private String description;
    private String imgUrl;
    private String appName;
    private String targetUrl;

    public CommonSharePlatform getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(CommonSharePlatform sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public ICommonShareListener getUiListener() {
        return uiListener;
    }

    public void setUiListener(ICommonShareListener uiListener) {
        this.uiListener = uiListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
