/*
 * Lets the user rename a device and saves the name through DeviceManager. The field is prefilled
 * from the "DeviceName" extra. A text watcher undoes any insertion of two or more characters that
 * PatternUtils.checkExpression flags, and the Enter key is swallowed. Save rejects names that are
 * blank once spaces are removed, calls updateDeviceName for the device named by "DeviceId", and on
 * success finishes with the entered text.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.PatternUtils;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

/**
 * 修改设备名
 */
public class ModifyDeviceNameActivity extends BaseActivity {
    EditText mEditText;
    CommonTopBar mActionBar;

    /**
     * Text and cursor end taken before each user edit; restored when an insertion is rejected.
     */
    private String temp;
    /**
     * True while the watcher is restoring temp itself, so that change skips the snapshot and the
     * check.
     */
    private boolean mTextFlag;
    private int cursorPos;

    public static final int REQUEST_NAME = 220;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_modify_name);
        initView();

        mActionBar.setUpNavigateMode();
        mActionBar.setTitle(R.string.device_nick_name);
        // Registers this activity as the listener; onClick handles the Save text by its
        // R.id.right_text id.
        mActionBar.setUpTextOption(-1, getString(R.string.save), this);

        mEditText.setText(getIntent().getStringExtra("DeviceName"));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {


                if (mTextFlag == false) {

                    // Only insertions of two or more characters at once are checked. For example,
                    // with "ab" and the cursor at 2, inserting two characters checks s[2,4).
                    if (before == 0 && count >= 2) {
                        if (PatternUtils.checkExpression(s.subSequence(cursorPos, cursorPos+count).toString())) {
                            mTextFlag = true;
                            // This setText fires the watcher again: beforeTextChanged keeps the
                            // old snapshot, and onTextChanged only clears mTextFlag, so the
                            // restored text is not checked again.
                            mEditText.setText(temp);
                            // Puts the cursor at the end of the restored text, not back where the
                            // insertion began.
                            mEditText.setSelection(temp.length());
                            mEditText.invalidate();

                            CommonToast.showShortToast(mContext, getString(R.string.device_location_cannot_input_expression));
                        }
                    }

                } else {
                    mTextFlag = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

                if (mTextFlag == false) {
                    cursorPos = mEditText.getSelectionEnd();
                    temp = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.editText_ModifyDeviceName);
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);

        if (mEditText != null) {
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // 屏蔽回车键
                    if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }

                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.right_text) {
            // All spaces are removed, so a name made only of spaces counts as empty.
            if (TextUtils.isEmpty(mEditText.getText().toString().replace(" ", ""))) {
                CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.device_name_not_empty));
            } else {

                // The dialog stays up until either callback hides it.
                showDialog();
                Intent intent = getIntent();
                DeviceManager.getInstance().updateDeviceName(new ICallback<String>() {

                    @Override
                    public void onSuccess(String result, int subCode) {
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.successfully_changed_the_device_name));
                        hideDialog();
                        Intent intent = new Intent();
                        // The returned name is the field's text as typed, spaces included, the
                        // same string sent to updateDeviceName.
                        intent.putExtra("DeviceName", mEditText.getText().toString());
                        ModifyDeviceNameActivity.this.setResult(RESULT_CANCELED, intent);
                        finish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, int subCode) {
                        hideDialog();
                        CommonToast.showShortToast(ModifyDeviceNameActivity.this, getString(R.string.failed_to_modify_the_device_name));
                    }
                }, DeviceManager.getInstance().getDeviceMap().get(intent.getStringExtra("DeviceId")), mEditText.getText().toString());
            }
        }
    }

    /**
     * 跳转到修改设备名字界面
     *
     * @param activity
     * @param name  设备名字
     * @param deviceId 设备id
     */
    public static void startModifyDeviceNameActivityForResult(Activity activity, String name, String deviceId) {
        Intent intent = new Intent(activity, ModifyDeviceNameActivity.class);
        intent.putExtra("DeviceName", name);
        intent.putExtra("DeviceId", deviceId);
        // Uses request code 0, so the caller's onActivityResult must match 0.
        activity.startActivityForResult(intent, 0);
    }
}
