/*
 * Static help screen: start opens it with no extras, onCreate inflates the instructions layout,
 * and the top bar is set to navigate up under the instructions title.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calsalio.common.base.BaseActivityWithProxyAndEventBus;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;

public class UserInstructionsActivity extends BaseActivityWithProxyAndEventBus {
    public  static final String TAG = UserInstructionsActivity.class.getSimpleName();

    private CommonTopBar topBar;
    private TextView instructionsView;

    public static void start(Context context) {
        Intent intent = new Intent(context, UserInstructionsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_instructions_user);
        // The top bar has to be found before setupTopBar uses it.
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        instructionsView = (TextView) findViewById(R.id.tv_instructions);
        setupTopBar();
    }

    /**
     * Public so callers can reapply navigation mode and title; it assumes onCreate has already
     * found topBar.
     */
    public void setupTopBar() {
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.instuctions_title);
    }

}
