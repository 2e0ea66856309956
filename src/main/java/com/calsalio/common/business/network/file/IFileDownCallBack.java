/*
 * Progress, failure and success callbacks for one file download, with sizes given as int counts.
 */
package com.calsalio.common.business.network.file;

/**
 * 文件下载进度回调
 */
public interface IFileDownCallBack {
    void onDownloading(int soFar, int total);

    /** 下载失败：DownloadManager 的失败原因或下载 id */
    void onDownError(long reason);

    void onDownSuccess(int total);
}
