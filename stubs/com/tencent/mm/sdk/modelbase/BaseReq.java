// Stand-in for the WeChat SDK's BaseReq: a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
