package com.calsalio.common.base;

import android.os.Bundle;

import com.calsalio.common.event.BaseEvent;

/**
 * 基类activity：另把本页注册到 EventBus (onCreate 到 onDestroy)。
 */
public class BaseActivityWithProxyAndEventBus extends BaseActivityWithProxy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProxy.registerEventBus();
    }

    @Override
    protected void onDestroy() {
        mProxy.unregisterEventBus();
        super.onDestroy();
    }

    /**
     * EventBus 2 registers only a class with an onEvent method; subclasses may add their own.
     */
    public void onEvent(BaseEvent event) {
    }
}
