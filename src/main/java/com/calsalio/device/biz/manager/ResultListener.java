/*
 * Single-method listener that receives a file path as its result.
 */
package com.calsalio.device.biz.manager;

public interface ResultListener {
    public void onResult(String filePath);
}
