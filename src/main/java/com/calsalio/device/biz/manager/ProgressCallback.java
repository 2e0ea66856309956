/*
 * Download callback that adds a start hook and an integer progress hook.
 */
package com.calsalio.device.biz.manager;

import com.calsalio.common.callback.ICallback;

/**
 * 下载进度回调 重写onStart(),onProgress()
 *
 * @param <T>
 */
public interface ProgressCallback<T> extends ICallback<T> {

    void onStart();

    void onProgress(int progress);
}
