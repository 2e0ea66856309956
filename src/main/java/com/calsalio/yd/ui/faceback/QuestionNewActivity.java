/*
 * Form screen for writing a new feedback entry, with a link that dials a support number. The
 * title's right button submits the text after checking that it is non-empty and at most 200
 * characters. On success the screen closes with result code 0, which makes FeedBackActivity reload
 * its list.
 */
package com.calsalio.yd.ui.faceback;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.PromptUtil;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;
import com.calsalio.yd.tbapi.TbFeedBackApi;
import com.calsalio.yd.ui.activity.BaseActivity;
import com.calsalio.yd.utils.ToastUtil;

public class QuestionNewActivity extends BaseActivity implements View.OnClickListener{
    private TextView callPhoneView;
    private EditText contentEdit;
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            QuestionNewActivity.this.finish();
        }
    };

    public QuestionNewActivity() {
    }

    protected void initWidgetData() {
        this.initViews();
    }

    protected void initWidgetEvent() {
    }

    protected void initTitleView() {
        this.mTitleView.setTitleText("\u65b0\u5efa\u53cd\u9988\u4fe1\u606f");
        this.mTitleView.setRightText("\u63d0\u4ea4", new View.OnClickListener() {
            public void onClick(View view) {
                QuestionNewActivity.this.submitFeedBack();
            }
        });
    }

    protected View initWidgetView() {
        return View.inflate(this.mContext, R.layout.question_new, null);
    }

    private void initViews() {
        this.callPhoneView = (TextView)this.findViewById(R.id.callphoneBtn);
        this.callPhoneView.setOnClickListener(this);
        // Html.fromHtml with a <u> tag shows the number underlined, like a link.
        this.callPhoneView.setText(Html.fromHtml("<u>400-0000000</u>"));
        this.contentEdit = (EditText)this.findViewById(R.id.contentEt);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.callphoneBtn:
                this.callPhone();
            default:
                break;
        }
    }

    private void callPhone() {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it, startActivity
        // throws SecurityException.
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:400-0000000"));
        this.startActivity(intent);
    }

    private void submitFeedBack() {
        String content = this.contentEdit.getText().toString();
        if(StringUtils.isNull(content)) {
            ToastUtil.showToast(mContext, "\u8bf7\u8f93\u5165\u53cd\u9988\u4fe1\u606f");
        } else if(content.length() > 200) {
            ToastUtil.showToast(mContext, "\u8f93\u5165\u4e0d\u80fd\u8d85\u8fc7200\u5b57");
        } else {
            // The dialog stays up until either callback hides it.
            this.showDialog("\u52a0\u8f7d\u4e2d...");
            TbFeedBackApi.getInstance(mContext).submitFeedback(new ICallback<String>() {
                public void onSuccess(String t, int tag) {
                    this.handleSubmitSuccess(t, tag);
                }

                public void handleSubmitSuccess(String t, int tag) {
                    QuestionNewActivity.this.hideDialog();
                    QuestionNewActivity.this.toActivity(FeedBackActivity.class);
                }

                public void onFailure(int code, String msg, int tag) {
                    QuestionNewActivity.this.hideDialog();
                    // On failure the screen stays open with the text kept, and the server message
                    // is shown.
                    PromptUtil.showToast(mContext, msg);
                }
            }, content, -1);
        }
    }

    /**
     * Sets result 0 with an empty intent and closes; the class argument is ignored. Any return
     * triggers the caller's reload.
     */
    public void toActivity(Class<?> activityClass) {
        this.setResult(0, new Intent());
        this.finish();
    }
}
