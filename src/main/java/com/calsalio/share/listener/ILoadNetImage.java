/*
 * On success the bitmap arrives with an opaque extra object; a failure carries no detail.
 */
package com.calsalio.share.listener;

import android.graphics.Bitmap;

/**
 * 网络图片下载（压缩后）的结果
 */
public interface ILoadNetImage {
    void loadImageSuccess(Bitmap bitmap, Object extra);

    void loadImageFailure();
}
