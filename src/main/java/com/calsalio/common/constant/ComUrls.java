/*
 * Holds the server host strings and lets callers choose, at runtime, the plugin host SERVER_HOST
 * and the H5 host H5_SERVER_HOST by environment. Every setServerHost overload funnels into the
 * three-argument HostType version. The boolean overloads map true to PRERELEASE and false to
 * RELEASE, so TESTTING is reachable only through HostType. In each branch a non-empty argument
 * overrides the environment default, while null or empty selects it.
 */
package com.calsalio.common.constant;

import android.text.TextUtils;

public class ComUrls
{
	public final static String OUTER_SERVER_HOST = "api.vendor.example/";
	public final static String INNER_SERVER_HOST = "203.0.113.50/";

    /**
     * 终端插件目录名称
     */
    public static final String PLUGIN_DIR = "HetPlugin";

    public static final String H5_SERVER_HOST_RELEASE = "https://cms.vendor.example";
    public static final String H5_SERVER_HOST_PRE_RELEASE = "https://test.cms.vendor.example";
    public static final String H5_SERVER_HOST_TESTING = "https://dp.vendor-test.example";
    private static final String ACCOUNT = "v1/account/";

    /**
     * These are the values before any setServerHost call: the inner host and the pre-release H5
     * host.
     */
    public static String SERVER_HOST = INNER_SERVER_HOST;
    public static String H5_SERVER_HOST = H5_SERVER_HOST_PRE_RELEASE;

    public enum HostType
    {
        TESTTING,
        PRERELEASE,
        RELEASE
    }

    /**
     * 设置插件内部服务地址，及H5服务地址.传null将使用默认的服务地址
     *
     * @param type           服务器类型{@link HostType}
     * @param pluginHost     插件服务地址
     * @param h5ServerServer H5服务地址
     */
    public static void setServerHost(HostType type, String pluginHost, String h5ServerServer)
    {
        // A null type matches neither test and falls to the last branch, taking the release
        // defaults.
        if (type == HostType.TESTTING)
        {
            if (!TextUtils.isEmpty(h5ServerServer))
            {
                H5_SERVER_HOST = h5ServerServer;
            } else
            {
                H5_SERVER_HOST = H5_SERVER_HOST_TESTING;
            }

            if (!TextUtils.isEmpty(pluginHost))
            {
                SERVER_HOST = pluginHost;
            } else
            {
                // Testing and pre-release both default the plugin host to the inner host; only
                // their H5 defaults differ.
                SERVER_HOST = INNER_SERVER_HOST;
            }
        } else if (type == HostType.PRERELEASE)
        {
            if (!TextUtils.isEmpty(h5ServerServer))
            {
                H5_SERVER_HOST = h5ServerServer;
            } else
            {
                H5_SERVER_HOST = H5_SERVER_HOST_PRE_RELEASE;
            }
            if (!TextUtils.isEmpty(pluginHost))
            {
                SERVER_HOST = pluginHost;
            } else
            {
                SERVER_HOST = INNER_SERVER_HOST;
            }
        } else
        {
            if (!TextUtils.isEmpty(h5ServerServer))
            {
                H5_SERVER_HOST = h5ServerServer;
            } else
            {
                H5_SERVER_HOST = H5_SERVER_HOST_RELEASE;
            }

            if (!TextUtils.isEmpty(pluginHost))
            {
                SERVER_HOST = pluginHost;
            } else
            {
                // Only the release branch defaults to the outer host; for example,
                // setServerHost(false) sets SERVER_HOST to OUTER_SERVER_HOST and H5_SERVER_HOST to
                // H5_SERVER_HOST_RELEASE.
                SERVER_HOST = OUTER_SERVER_HOST;
            }
        }
    }


    /**
     * 设置插件内部服务地址.传null将使用默认的服务地址
     *
     * @param type       服务器类型{@link HostType}
     * @param pluginHost 插件服务地址
     */
    public static void setServerHost(HostType type, String pluginHost)
    {
        setServerHost(type, pluginHost, null);
    }

    /**
     * 设置插件内部服务地址.传null将使用默认的服务地址
     *
     * @param isTest     是否为测试服，否则为正式服
     * @param pluginHost 插件服务地址
     */
    public static void setServerHost(boolean isTest, String pluginHost)
    {
        // true selects PRERELEASE, not TESTTING.
        setServerHost(isTest ? HostType.PRERELEASE : HostType.RELEASE, pluginHost);
    }


    /**
     * 设置插件内部服务地址，及H5服务地址.传null将使用默认的服务地址
     *
     * @param isTest         是否为测试服，否则为正式服
     * @param pluginHost     插件服务地址
     * @param h5ServerServer H5服务地址
     */
    public static void setServerHost(boolean isTest, String pluginHost, String h5ServerServer)
    {
        setServerHost(isTest ? HostType.PRERELEASE : HostType.RELEASE, pluginHost, h5ServerServer);
    }

    /**
     * 设置默认的服务器地址
     *
     * @param type {@link HostType}
     */
    public static void setServerHost(HostType type)
    {
        setServerHost(type, null, null);
    }

    /**
     * 设置默认的服务器地址
     *
     * @param isTest true为预发布服务器；否则为正式服务器
     */
    public static void setServerHost(boolean isTest)
    {
        setServerHost(isTest ? HostType.PRERELEASE : HostType.RELEASE, null);
    }

    public static class Token
    {
        /**
         * Built once, when Token is first initialised, from SERVER_HOST at that moment; later
         * setServerHost calls leave it unchanged, so after setServerHost(false) it reads the outer
         * host followed by "v1/account/token/refresh".
         */
        public static final String REFRESH =  SERVER_HOST + ACCOUNT + "token/refresh";

    }

}
