// Stand-in for the WeChat SDK's WXAPIFactory: its IWXAPI answers as the WeChat app would, for the stand-in user (system property standin.wechat.user, default "wxuser").
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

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
         * SendAuth.Req gets code "wx.<user>.<random hex>"; a SendMessageToWX.Req is reported as sent.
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
