// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI answers as the WeChat app would, for the stand-in user (system property standin.wechat.user, default "wxuser").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.lang.reflect.Field;
import java.security.SecureRandom;

public class WXAPIFactory {
    /** The intent extras that carry an answer to <package>.wxapi.WXEntryActivity. */
    private static final String EXTRA_COMMAND = "standin.wx.command";
    private static final String EXTRA_CODE = "standin.wx.code";
    private static final String COMMAND_AUTH = "SendAuth";
    private static final String COMMAND_MESSAGE = "SendMessageToWX";

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        /**
         * Starts <package>.wxapi.WXEntryActivity with the answer in the intent's extras: a
         * SendAuth.Req gets code "wx.<user>.<random hex>"; a SendMessageToWX.Req is printed and reported as sent.
         */
        @Override
        public boolean sendReq(BaseReq req) {
            String pkg = context.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (req instanceof SendAuth.Req) {
                String user = System.getProperty("standin.wechat.user", "wxuser");
                intent.putExtra(EXTRA_COMMAND, COMMAND_AUTH);
                intent.putExtra(EXTRA_CODE, "wx." + user + "." + randomHex());
            } else if (req instanceof SendMessageToWX.Req) {
                print((SendMessageToWX.Req) req);
                intent.putExtra(EXTRA_COMMAND, COMMAND_MESSAGE);
            } else {
                return false;
            }
            context.startActivity(intent);
            return true;
        }

        /** Reads an answer that sendReq put in the intent and hands it to handler.onResp, with errCode ERR_OK. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
            BaseResp resp;
            if (COMMAND_AUTH.equals(command)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                resp = auth;
            } else if (COMMAND_MESSAGE.equals(command)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            handler.onResp(resp);
            return true;
        }
    }

    /** Prints what a share hands WeChat: the scene, the message and its media object's fields. */
    private static void print(SendMessageToWX.Req req) {
        WXMediaMessage message = req.message;
        StringBuilder text = new StringBuilder("WeChat share to ")
                .append(req.scene == SendMessageToWX.Req.WXSceneTimeline ? "Moments" : "chat")
                .append(": title=").append(message.title).append(" description=").append(message.description)
                .append(" thumb=").append(message.thumbData == null ? 0 : message.thumbData.length).append(" bytes ")
                .append(message.mediaObject.getClass().getSimpleName());
        for (Field field : message.mediaObject.getClass().getFields()) {
            try {
                text.append(' ').append(field.getName()).append('=').append(field.get(message.mediaObject));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        System.out.println(text);
    }

    private static String randomHex() {
        byte[] bytes = new byte[8];
        new SecureRandom().nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
