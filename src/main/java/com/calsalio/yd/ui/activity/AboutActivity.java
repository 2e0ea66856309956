/*
 * Shows an about screen whose version button displays the installed version name and, when tapped,
 * asks UpdateVersionManager to check for updates; the outcome arrives later as an UpdateEvent on
 * the event bus and is reported as a toast. BaseActivity.onCreate fixes the order: initTitleView,
 * then initWidgetView (sets context and both buttons), then initWidgetData (creates the manager),
 * then initData, whose flag makes the base class register this activity for events.
 */
package com.calsalio.yd.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.calsalio.common.event.BaseEvent;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.version.model.AppVersionModel;
import com.calsalio.yd.R;
import com.calsalio.yd.event.UpdateEvent;
import com.calsalio.yd.update.UpdateVersionManager;
import com.calsalio.yd.utils.ToastUtil;

public class AboutActivity extends BaseActivity {

    private Button softIntroButton;

    private Button softVersionButton;

    private AppVersionModel versionModel;

    private UpdateVersionManager updateVersionManager;

    private Context context;

    private Uri shareUri;

    @Override
    protected void initData() {
        super.initData();
        // Must be set here, because BaseActivity.onCreate reads the flag right after initData
        // returns; without it onEventMainThread never receives the UpdateEvent.
        setIsRegEventBus(true);
    }

    @Override
    protected void initTitleView() {
        mTitleView.setTitleText("关于远大空气");
    }

    /**
     * Receives every BaseEvent posted while registered but acts only on UpdateEvent. Code
     * 100022700 gives the fixed "already latest version" toast; any other code shows the event's
     * own message, skipped when StringUtils.isNull reports it empty.
     */
    public void onEventMainThread(BaseEvent event) {
        if (event instanceof UpdateEvent) {
            if (event.code == 100022700) {
                ToastUtil.showToast(context, "已是最新版本");
            } else {
                if (!StringUtils.isNull(event.message)) {
                    ToastUtil.showToast(context, event.message);
                }
            }
        }
    }

    @Override
    protected View initWidgetView() {
        View view = View.inflate(this,R.layout.about,null);
        // Assigned during initWidgetView, which runs before event registration, so the handler
        // always has a context for its toasts.
        context = this;
        softIntroButton = (Button) view.findViewById(R.id.about_soft_intro);
        softIntroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextActivity(SoftIntroduceActivity.class);
            }
        });
        softVersionButton = (Button) view.findViewById(R.id.about_soft_version);
        return view;
    }

    @Override
    protected void initWidgetData() {
        super.initWidgetData();
        updateVersionManager = new UpdateVersionManager(this);
        // init() runs before getVersionName is read. A name such as "2.1" shows as "V2.1"; a null
        // or empty name leaves the button's layout text.
        updateVersionManager.init();

        if (!StringUtils.isNull(updateVersionManager.getVersionName())){
            softVersionButton.setText("V"+updateVersionManager.getVersionName());
        }
        softVersionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateVersionManager.checkUpdate();
            }
        });
    }

    @Override
    protected void initWidgetEvent() {
        super.initWidgetEvent();
    }



}
