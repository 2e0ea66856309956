/*
 * Shows a privacy screen with a toggle and a rule item. The toggle keeps the user's consent to
 * upload user info in the "toggle_upload_user_info" preference, and the rule item opens
 * UserInstructionsActivity.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.resource.widget.ColorToggleButton;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.R;

public class PrivacyActivity extends BaseActivity {
    CommonTopBar topBar;
    ColorToggleButton uploadUserInfoToggle;
    ItemLinearLayout userRuleItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setUpNavigateMode();
        topBar.setTitle(R.string.app_name);
        uploadUserInfoToggle = (ColorToggleButton) findViewById(R.id.upload_user_info);
        userRuleItem = (ItemLinearLayout) findViewById(R.id.user_rule);
        // this can serve as the listener because BaseActivity is a click listener; onClick below
        // dispatches by view id.
        userRuleItem.setOnClickListener(this);
        boolean isAgreement = SharePreferencesUtil.getBoolean(this, "toggle_upload_user_info");
        // initState takes 1 for on and -1 for off, chosen from the stored preference.
        uploadUserInfoToggle.initState(isAgreement ? 1 : -1);
        // Every change writes the checked state straight back, so the stored value follows the
        // toggle without a separate save step.
        uploadUserInfoToggle.setOnCheckedChangeListener(new ColorToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(ColorToggleButton colorToggleButton, boolean isChecked) {
                if (isChecked) {
                    SharePreferencesUtil
                            .putBoolean(PrivacyActivity.this, "toggle_upload_user_info", true);
                } else {
                    SharePreferencesUtil
                            .putBoolean(PrivacyActivity.this, "toggle_upload_user_info", false);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upload_user_info) {

        } else if (id == R.id.user_rule) {
            // Opens the user rules screen on top of this one, which stays in the back stack.
            Intent intent = new Intent(this, UserInstructionsActivity.class);
            startActivity(intent);
        }
    }

}
