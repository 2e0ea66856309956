/*
 * Shows a share-platform picker dialog and, once a platform is picked, fills in the stored share
 * content and hands it to the share library using the call that matches the chosen content type.
 * share() stores the bean and type and opens the dialog. The dialog reports the picked platform to
 * the shared listener's onStartShare, which reads those two fields, so share() must run before any
 * dialog callback. The same listener is set on the bean, so the library's success, failure and
 * cancel callbacks come back here to close the dialog and show a toast.
 */
package com.calsalio.yd.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareManager;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareMusic;
import com.calsalio.share.model.CommonShareTextOnly;
import com.calsalio.share.model.CommonShareVideo;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.yd.R;

/**
 * description : 分享管理类
 */
public class ShareManager {
    /**
     * Type codes given to share(); onStartShare chooses the library call from them, and any other
     * value falls back to text-only.
     */
    public static final int TYPE_TEXT_ONLY = 1;
    public static final int TYPE_PIC_ONLY = 2;
    public static final int TYPE_PIC_TEXT = 3;
    public static final int TYPE_WEBPAGE = 4;
    public static final int TYPE_MUSIC = 5;
    public static final int TYPE_VIDEO = 6;

    /**
     * Starts as text-only and is overwritten by every share() call.
     */
    private int shareType = TYPE_TEXT_ONLY;
    /**
     * Saved by share() and changed in place by onStartShare before it is sent.
     */
    private CommonShareBaseBean shareBean;
    private Context context;
    private CommonShareDialog dialog;
    private CommonShareManager shareManager;

    public ShareManager(Context context) {
        this.context = context;
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        shareManager = new CommonShareManager.Builder((Activity) context)
                .registerWeixin("YOUR_WEIXIN_APP_ID")
                .registerQQ("YOUR_QQ_APP_ID")
                .registerSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "http://www.vendor-net.example/")
                .create();
    }

    /**
     * 分享
     *
     * @param shareType 分享类型--纯文本、多图、图文
     */
    public void share(CommonShareBaseBean shareBean, int shareType) {
        this.shareType = shareType;
        this.shareBean = shareBean;
        // Each call builds a new dialog and replaces the previous reference, so the listener only
        // ever dismisses the newest one.
        dialog = new CommonShareDialog(context, shareListener);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * This listener has two jobs: the dialog calls onStartShare with the picked platform, and
     * onStartShare registers it on the bean so that share results come back to the three toast
     * callbacks.
     */
    private ICommonShareListener shareListener = new ICommonShareListener() {
        /***
         * 开始分享
         * @param type 所要分享到的平台
         */
        @Override
        public void onStartShare(CommonSharePlatform type) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Without this the library would have no listener to report the share result to, so no
            // toast would appear.
            shareBean.setUiListener(this);
            shareBean.setAppName(context.getString(R.string.app_name));
            shareBean.setTargetUrl("http://www.vendor.example/app/xt/");//点击消息--跳转链接
            shareBean.setSharePlatform(type);
            // The bean's class must match the type, or the cast throws ClassCastException. For
            // example, TYPE_MUSIC needs a CommonShareMusic. PIC_TEXT and WEBPAGE both need a
            // CommonShareWebpage, and PIC_ONLY passes the base bean uncast.
            if (shareType == TYPE_TEXT_ONLY) {
                shareManager.shareTextOnly((CommonShareTextOnly) shareBean);
            } else if (shareType == TYPE_PIC_ONLY) {
                shareManager.sharePicOnly(shareBean);
            } else if (shareType == TYPE_PIC_TEXT) {
                shareManager.sharePicText((CommonShareWebpage) shareBean);
            } else if (shareType == TYPE_WEBPAGE) {
                // The title is replaced only for WeixinFriendCircle. It changes the stored bean
                // itself, so if the same bean is shared again the description stays as its title.
                if (type != null && type == CommonSharePlatform.WeixinFriendCircle) {
                    //微信朋友圈TITLE和description一致
                    shareBean.setTitle(shareBean.getDescription());
                }
                shareManager.shareWebpage((CommonShareWebpage) shareBean);
            } else if (shareType == TYPE_MUSIC) {
                shareManager.shareMusic((CommonShareMusic) shareBean);
            } else if (shareType == TYPE_VIDEO) {
                shareManager.shareVideo((CommonShareVideo) shareBean);
            } else {
                // Unknown type codes reach this branch, so they also need a CommonShareTextOnly
                // bean.
                shareManager.shareTextOnly((CommonShareTextOnly) shareBean);
            }
        }

        /***
         * 分享成功
         * @param type 所要分享到的平台
         * @param msg 分享成功的消息
         */
        @Override
        public void onShareSuccess(CommonSharePlatform type, String msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty msg falls back to a fixed success text.
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "分享成功!" : msg,Toast.LENGTH_SHORT).show();
        }

        /***
         * 分享失败
         * @param type 所要分享到的平台
         * @param msg 分享失败的消息
         */
        @Override
        public void onShareFialure(CommonSharePlatform type, String msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty msg falls back to a fixed failure text.
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "分享失败!" : msg,Toast.LENGTH_SHORT).show();
        }

        /***
         * 取消分享
         * @param type 所要分享到的平台
         * @param msg 取消分享的消息
         */
        @Override
        public void onShareCancel(CommonSharePlatform type, String msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty msg falls back to a fixed cancel text.
            Toast.makeText(context, TextUtils.isEmpty(msg) ? "取消分享!" : msg,Toast.LENGTH_SHORT).show();
        }
    };

}
