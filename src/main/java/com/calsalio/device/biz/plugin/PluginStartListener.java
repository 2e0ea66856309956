/*
 * Both callbacks carry the download id, so a listener can match progress and completion to its
 * download.
 */
package com.calsalio.device.biz.plugin;

/**
 * 插件 apk 的下载进度
 */
public interface PluginStartListener {

    void downloading(long id, int percent);

    void downSuccess(long id);
}
