// Stand-in for the WeChat SDK's SendMessageToWX: a share to a chat or to Moments, and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
    }

    public static class Resp extends BaseResp {
    }
}
