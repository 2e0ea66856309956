/*
 * The three switches take no argument, so none of them can be turned back off here.
 */
package com.calsalio.common.business.network;

/**
 * 云端接口请求：另有签名、时间戳与 accessToken 的开关。
 */
public interface IHetBaseNetwork extends IBaseNetwork {
    void setSign();

    void setNoTimestamp();

    void setNoAccessToken();
}
