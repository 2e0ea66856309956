/*
 * Builds the upgrade endpoint by appending fixed paths to the shared server host.
 */
package com.calsalio.version.api;

import com.calsalio.common.constant.ComUrls;

public final class AppVersionUrls {
    private static final String CMS = ComUrls.SERVER_HOST + "v1/app/cms/";
    public static String GET_APP_LAST_VERSION_INFO = CMS + "app/upgrade/get";
}
