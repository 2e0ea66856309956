/*
 * Base activity that owns an ActivityProxy created in onCreate and subscribed to the EventBus only
 * between onResume and onPause, so the proxy's dialogs show on the screen in front.
 */
package com.calsalio.common.base;

import android.os.Bundle;
import android.view.View;

/**
 * 基类activity
 */
public abstract class BaseActivityWithProxy extends BaseActivity implements View.OnClickListener {

    public ActivityProxy mProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProxy = new ActivityProxy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mProxy.disInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.init();
    }
}
