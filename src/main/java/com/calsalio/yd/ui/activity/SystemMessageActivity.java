/*
 * Shows a system message's content, with its title in the title bar when one is given. start
 * stores the title and content in static fields instead of intent extras. initData reads them
 * after ButterKnife binds mTextView.
 */
package com.calsalio.yd.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.calsalio.common.utils.StringUtils;
import com.calsalio.yd.R;

public class SystemMessageActivity extends BaseActivity {
    @InjectView(R.id.textView_SystemMessage)
    TextView mTextView;
    static String messageTitle;
    static String messageContent;

    /**
     * Each call overwrites the static values, so the most recent call decides what the next
     * instance shows.
     */
    public static void start(Context context, String title, String content) {
        Intent starter = new Intent(context, SystemMessageActivity.class);
        messageTitle = title;
        messageContent = content;
        context.startActivity(starter);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("消息详情");
    }

    @Override
    protected View initWidgetView() {
        return View.inflate(mContext, R.layout.activity_system_message, null);
    }

    @Override
    protected void initData() {
        // Must run before setText, because this call is what assigns mTextView.
        ButterKnife.inject(this);
        mTextView.setText(messageContent);
        // An empty title keeps the default "消息详情" set in initTitleView.
        if (!StringUtils.isNull(messageTitle)) {
            mTitleView.setTitleText(messageTitle);
        }
    }

}
