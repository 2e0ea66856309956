/*
 * Dialog that lists share targets and reports the chosen one to the listener. Two parallel arrays
 * map button ids to platforms by index: the first five buttons line up with PLATFORMS, and the
 * sixth, cancel, has no platform. Tapping a platform only notifies the listener and leaves the
 * dialog open; only cancel closes it.
 */
package com.calsalio.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calsalio.device.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonSharePlatform;

/**
 * 选择分享平台的对话框：点一个平台即告诉回调 onStartShare
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {
    /**
     * The order must match PLATFORMS, and cancel stays last, past the end of that array.
     */
    private static final int[] BUTTONS = {R.id.share_weixin_friend, R.id.share_weixin_circle, R.id.share_qq_friend,
            R.id.share_qq_zone, R.id.share_sina_weibo, R.id.share_cancel};
    private static final CommonSharePlatform[] PLATFORMS = {CommonSharePlatform.WeixinFriend,
            CommonSharePlatform.WeixinFriendCircle, CommonSharePlatform.QQ_Friend, CommonSharePlatform.QQ_Zone,
            CommonSharePlatform.SinaWeibo};
    private ICommonShareListener mListener;

    public CommonShareDialog(Context context, ICommonShareListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog_platforms);
        setTitle(R.string.share_to);
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The loop runs to PLATFORMS.length, not BUTTONS.length, so cancel is never matched and
        // falls through to dismiss().
        for (int i = 0; i < PLATFORMS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                mListener.onStartShare(PLATFORMS[i]);
                return;
            }
        }
        dismiss();
    }
}
