/*
 * Lets the user change the account password by entering the old password and the new one twice.
 * Each edit in any field re-reads all three fields and enables the submit button only when every
 * field holds 6 to 20 letters or digits; the checkbox beside each field toggles whether its text
 * is shown. On submit, onClick checks for empty fields, then that the two new entries match, then
 * network availability, before calling PasswordApi.updatePassword. Errors appear in resultText,
 * and success closes the screen.
 */
package com.calsalio.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.account.api.PasswordApi;
import com.calsalio.common.base.AutoFocusBaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.view.DefaultEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.NetworkUtils;
import com.calsalio.common.utils.ViewUtils;
import com.calsalio.device.R;

public class ChangePwdActivity extends AutoFocusBaseActivity {

     public static final String TAG = ChangePwdActivity.class.getSimpleName();

    private DefaultEditText olderPwdInput;
	private DefaultEditText newPwdInput;
	private DefaultEditText confirmPwdInput;
	private CheckBox olderPwdToggle;
	private CheckBox newPwdToggle;
	private CheckBox confirmPwdToggle;
	/**
	 * Shared by all three toggles; it only carries the cursor across the input-type change within
	 * one onCheckedChanged call.
	 */
	private int cursorPosition;
	/**
	 * The three password strings are re-read from the fields in the text watcher and again in
	 * onClick before each use.
	 */
	private String olderPwd;
	private String newPwd;
	private String confirmPwd;
	private Button submitButton;
	private CommonTopBar topBar;
	private TextView resultText;

    public static void startChangePwdActivity(Context context) {
        Intent intent = new Intent(context, ChangePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // setContentView triggers onContentChanged, so topBar and the inputs exist when
        // initTitleBar and initData run.
        setContentView(R.layout.activity_change_pwd);
        initTitleBar();
        initData();
	}

	@Override
	public void onContentChanged() {
		topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        olderPwdInput = (DefaultEditText) findViewById(R.id.change_pwd_older);
        newPwdInput = (DefaultEditText) findViewById(R.id.change_pwd_newpwd);
        confirmPwdInput = (DefaultEditText) findViewById(R.id.change_pwd_newpwd_confirm);
        olderPwdInput.setPassword(true);
        newPwdInput.setPassword(true);
        confirmPwdInput.setPassword(true);

        // Every field starts as a hidden text password; the toggles switch between this and the
        // visible variant.
        setPasswordInputType(olderPwdInput);
        setPasswordInputType(newPwdInput);
        setPasswordInputType(confirmPwdInput);

        olderPwdToggle = (CheckBox) findViewById(R.id.iv_change_pwd_older);
        newPwdToggle = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd);
        confirmPwdToggle = (CheckBox) findViewById(R.id.iv_change_pwd_newpwd_confirm);
        resultText = (TextView) findViewById(R.id.change_pwd_result);
        submitButton = (Button) findViewById(R.id.change_pwd_submit);
	}

    private void initData() {

        // The button starts disabled because all fields start empty; the watchers enable it once
        // the form is valid.
        disableSubmit();
        bindTextWatcher(olderPwdInput);
        bindTextWatcher(newPwdInput);
        bindTextWatcher(confirmPwdInput);
        bindVisibilityToggle(olderPwdToggle);
        bindVisibilityToggle(newPwdToggle);
        bindVisibilityToggle(confirmPwdToggle);
        submitButton.setOnClickListener(this);

    }

    private void setPasswordInputType(EditText editText) {
        if (null != editText) {
            // The password variation only takes effect together with TYPE_CLASS_TEXT, so both
            // flags are combined.
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        }
    }

    private void bindVisibilityToggle(CheckBox checkBox) {
        final CheckBox toggle = checkBox;
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean checked) {
                DefaultEditText editText = null;
                // The toggle's view id selects the field it controls, so each checkbox must use
                // one of the three ids below.
                int toggleViewId = toggle.getId();
                if (toggleViewId == R.id.iv_change_pwd_older) {
                    editText = olderPwdInput;
                } else if (toggleViewId == R.id.iv_change_pwd_newpwd) {
                    editText = newPwdInput;
                } else if (toggleViewId == R.id.iv_change_pwd_newpwd_confirm) {
                    editText = confirmPwdInput;
                }
                
                // 记录光标的位置
                cursorPosition = editText.getSelectionStart();
                if (checked) {
                    // 显示密码
                    editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    // 隐藏密码
                    editText.setInputType(InputType
                            .TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // 恢复光标的位置
                editText.setSelection(cursorPosition);
            }
        });
    }
    
    private void bindTextWatcher(final DefaultEditText editText) {
		final DefaultEditText input = editText;
		editText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// All three fields are read, not just the edited one, so the button state reflects
				// the whole form after any change.
				olderPwd = olderPwdInput.getText().toString();
				newPwd = newPwdInput.getText().toString();
				confirmPwd = confirmPwdInput.getText().toString();
				if (TextUtils.isEmpty(olderPwd) || TextUtils.isEmpty(newPwd)
						|| TextUtils.isEmpty(confirmPwd)) {
					disableSubmit();
				} else {
				    // Each value must be 6 to 20 ASCII letters or digits: abc12 (5 characters) or
				    // abc_123 (underscore) keeps the button disabled. Whether the new and confirm
				    // values are equal is checked in onClick, not here.
				    String pwdCond = "[a-zA-Z0-9]{6,20}";
                    if (olderPwd.matches(pwdCond)
                            && newPwd.matches(pwdCond)
                            && confirmPwd.matches(pwdCond)) {
                        enableSubmit();
                    }else{
                        disableSubmit();
                    }

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Clearing a field hides any earlier result message.
				if (TextUtils.isEmpty(input.getText().toString())) {
					resultText.setVisibility(View.GONE);
				}
			}
		});
	}

	public void initTitleBar() {
		topBar.setTitle(R.string.account_safe_change_pwd);
		topBar.setUpNavigateMode();
	}

	@Override
	public void onClick(View v) {
        olderPwd = olderPwdInput.getText().toString();
        newPwd = newPwdInput.getText().toString();
        confirmPwd = confirmPwdInput.getText().toString();
        // Checks run in field order, so the toast names the first empty field.
        if (TextUtils.isEmpty(olderPwd)) {
            CommonToast.showShortToast(mContext, getString(R.string.password_older_info));
        } else if (TextUtils.isEmpty(newPwd)) {
            CommonToast.showShortToast(mContext, getString(R.string.password_newpwd_info));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            CommonToast.showShortToast(mContext, getString(R.string.password_newpwd_confirm_info));
        } else if (newPwd.equals(confirmPwd)) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                showResult(getString(R.string.password_request_failure));
            } else {
                showDialog();
                new PasswordApi();
                // Request id -1 is passed through; both callbacks hide the dialog.
                PasswordApi.updatePassword(new ICallback<String>() {
                    // Reached through onSuccess; finishing the activity returns the user to the
                    // screen that opened it.
                    public void handleSuccess(String s, int id) {
                        hideDialog();
                        CommonToast.showShortToast(mContext, getString(R.string.password_change_success));
                        ChangePwdActivity.this.finish();
                    }

                    @Override
                    public void onFailure(int errorId, String errorMessage, int id) {
                        hideDialog();
                        // This server error id selects the wrong-old-password message; every other
                        // failure shows the generic request failure.
                        if (errorId == 100021500) {
                            showResult(getString(R.string.password_older_wrong));
                        } else {
                            showResult(getString(R.string.password_request_failure));
                        }
                    }

                    @Override
                    public void onSuccess(String s, int id) {
                        handleSuccess(s, id);

                    }
                }, olderPwd, newPwd, -1);
            }
        } else {
            showResult(getString(R.string.password_newpwd_wrong));
        }
	}

	/**
	 * A result message stays visible until a field is cleared or another message replaces it.
	 */
	private void showResult(String hint) {
		resultText.setText(hint);
		resultText.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Sets the button's background to the blue selector or the forbidden drawable together with
	 * its enabled state.
	 */
	private void enableSubmit(){
	    ViewUtils.setBtnState(submitButton, mContext.getResources().
                getDrawable(R.drawable.btn_blue_selector), true);
    }
    
    private void disableSubmit(){
        ViewUtils.setBtnState(submitButton, mContext.getResources().
                getDrawable(R.drawable.btn_bg_forbbien),false);
    }
}
