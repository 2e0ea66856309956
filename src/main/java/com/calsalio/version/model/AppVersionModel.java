/*
 * Version record that LitePal can store as a row, since it extends DataSupport, and that is
 * Serializable so it can be passed between components. All fields are strings, so mainVersion must
 * be parsed before it is compared with versionCode. Only getters are declared, and appSign has
 * none.
 */
package com.calsalio.version.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * 云端发布的 App 版本（v1/app/cms/app/upgrade/get）：mainVersion 为整数版本号（与 versionCode 比较），
 * externalVersion 为显示的版本名，url 为安装包地址。H5 的通用 JS SDK 包的版本按 appSign 存于 LitePal。
 */
public class AppVersionModel extends DataSupport implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mainVersion;
    private String externalVersion;
    private String url;
    private String releaseNote;
    private String appName;
    private String appSign;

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
