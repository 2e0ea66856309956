/*
 * Activity base that stores itself as mContext and its Resources in onCreate, and gives subclasses
 * an empty click handler. It owns at most one loading dialog, which showDialog creates lazily and
 * hideDialog releases.
 */
package com.calsalio.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calsalio.common.resource.widget.pop.CommonLoadingDialog;
import com.calsalio.device.R;

/**
 * 基类activity：mContext 为本页，showDialog/hideDialog 显示和关闭加载对话框。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    public Context mContext;
    protected Resources mResources;
    public CommonLoadingDialog.LoadingDialog mCommonLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mResources = getResources();
    }

    @Override
    public void onClick(View v) {
    }

    public void showDialog() {
        showDialog(getString(R.string.common_loading));
    }

    public void showDialog(String msg) {
        // The dialog is built only once per show/hide cycle, so repeated showDialog calls reuse
        // the same instance.
        if (mCommonLoadingDialog == null) {
            mCommonLoadingDialog = CommonLoadingDialog.newInstance(this);
        }
        mCommonLoadingDialog.show(msg);
    }

    public void hideDialog() {
        if (mCommonLoadingDialog != null && mCommonLoadingDialog.isShowing()) {
            mCommonLoadingDialog.hide();
        }
        // Cleared even when the dialog was never showing, so the next showDialog builds a fresh
        // one.
        mCommonLoadingDialog = null;
    }
}
