/*
 * Receives callbacks from the WeChat SDK. On creation it marks the login screen as expecting a
 * WeChat callback, builds and registers an IWXAPI with the app id from ThirdKeyConstant, and
 * passes the launching intent to the SDK, which calls back onReq or onResp on this activity. Login
 * authorisation responses go on to WeiXinLogin; any other response closes the screen.
 */
package com.calsalio.c_life.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.common.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    private ThirdKeyConstant thirdKeyConstant;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("Weixin","WXEntryActivity....onCreate");
        LoginActivity.setWeixinCallback(true);
        thirdKeyConstant = ThirdKeyConstant.getInstance();
        api = WXAPIFactory.createWXAPI(this, thirdKeyConstant.getWeixinAppId(), true);
        api.registerApp(thirdKeyConstant.getWeixinAppId());
        // Requires the api to be registered just above, since this call is what dispatches to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);

    }


    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; the activity is left open.
        LogUtils.e("WXEntryActivity....onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.e("WXEntryActivity....onResp");
        // Only login authorisation responses are forwarded (WeiXinLogin finishes this screen); the
        // others, e.g. a share's, are logged and the screen closes.
        if( resp instanceof SendAuth.Resp ) {
            WeiXinLogin.getInstance().onResp(this, (SendAuth.Resp) resp);
        } else {
            finish();
        }
    }

}
