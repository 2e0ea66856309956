package com.calsalio.version.model;

import java.io.Serializable;

/**
 * 云端发布的 App 版本（v1/app/cms/app/upgrade/get）：mainVersion 为整数版本号（与 versionCode 比较），
 * externalVersion 为显示的版本名，url 为安装包地址。
 */
public class AppVersionModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    private String appName;

    public String getMainVersion() {
        return mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public String getUrl() {
        return url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getAppName() {
        return appName;
    }
}
