/*
 * Request class for the app's API that fills in shared parameters before sending and keeps
 * token-carrying requests in the NetworkQueueManager. completeOtherParams replaces any caller
 * values for appId, accessToken, timestamp and sign with fresh ones, computing the sign last so it
 * covers the others. Replies go through HetJsonCodeParse; a request with a token leaves the queue
 * on success, failure or error, but stays on token expiry so it can be resent after the refresh.
 * setNoAccessToken keeps a request out of the queue.
 */
package com.calsalio.common.business.network;

import com.android.volley.VolleyError;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.MD5Utils;
import com.calsalio.common.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * 主要做sign,timestamp,用户判断的处理和队列的插入
 */
public class HetBaseNetwork extends BaseNetwork implements IHetBaseNetwork {

	protected boolean mSign;
	protected boolean mNoTimestamp;
	protected boolean mNoAccessToken;
	/**
	 * Set once a reply reports an expired token and never cleared; after that addRequest2Queue
	 * skips this request.
	 */
	private boolean mTokenExpired = false;

	@Override
	public void setSign() {
		mSign = true;
	}

	@Override
	public void setNoTimestamp() {
		mNoTimestamp = true;
	}

	@Override
	public void setNoAccessToken() {
		mNoAccessToken = true;
	}

	/**
	 * 把签名所需要的加密串代入加密算法中获取签名值,[a-z]采用ASCII排序。
	 *
	 * @return
	 */
	public String params2sign() {
		// The string is "POST" + uri + "key=value&" for each parameter in map order + app secret,
		// then MD5. For example, appId=10 and timestamp=5 give
		// "POST<uri>appId=10&timestamp=5&<secret>".
		StringBuilder paramStr = new StringBuilder();
		paramStr.append("POST").append(Url2Uri());
		// Keys come in the map's order; a TreeMap gives the ASCII order named above.
		for (String key : mParams.keySet()) {
			paramStr.append(key).append("=").append(mParams.get(key)).append("&");
		}
		String sign = MD5Utils.getMD5(paramStr.append(AppContext.getAppSecret())
				.toString());
		return sign;
	}


	@Override
	protected void completeOtherParams() {

		if (mParams == null) {
			mParams = new TreeMap<>();
		}

		if (mParams.containsKey("appId")) {
			mParams.remove("appId");
		}
		mParams.put("appId", AppContext.getAppId());

		// Skipped for requests marked setNoAccessToken, such as the token refresh, and when nobody
		// is logged in.
		if (!mNoAccessToken && LoginManager.isLogin()) {
			if (mParams.containsKey("accessToken")) {
				mParams.remove("accessToken");
			}
			mParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
		}

		if (!mNoTimestamp) {
			if (mParams.containsKey("timestamp")) {
				mParams.remove("timestamp");
			}
			// The stored offset to server time is added: a local clock of 1000 with an offset of
			// 250 sends 1250.
			mParams.put("timestamp", String.valueOf(System.currentTimeMillis() + TimeDiffDeal.getTimeDiff()));
		}

		// The old sign is removed before params2sign runs, so it does not enter its own hash.
		if (mSign) {
			if (mParams.containsKey("sign")) {
				mParams.remove("sign");
			}
			// 将参数代入sign
			mParams.put("sign", params2sign());
		}
	}

	@Override
	protected void dealSuccess(String response, int id) {
		if (mIJsonCodeParse == null) {
			mIJsonCodeParse = new HetJsonCodeParse();
		}
		// True only for an expired-token code while logged in, by which point parse has passed it
		// to dealTokenError.
		Boolean tokenExpired = mIJsonCodeParse.parse(mCallBack, response, id);
		if(tokenExpired){
			mTokenExpired = true;
		}
		// Requests without a token were never queued; an expired one stays listed for
		// executeAllNetwork.
		if (!mNoAccessToken){
			if(!tokenExpired){//成功，或其他失败情形。token正常状态。将请求从队列中移除。等待token过期情况出现。
				NetworkQueueManager.getInstance().remove(this);
			}
		}

	}

	@Override
	protected void dealError(VolleyError error, int id) {
		super.dealError(error, id);
		//失败将请求移出队列。
		if (!mNoAccessToken){
			NetworkQueueManager.getInstance().remove(this);
		}
	}

	@Override
	protected void dealUserAgent() {
		// A request that already has a header map gets no User-Agent here.
		if (mHeader == null) {
			mHeader = new HashMap<>(4);
			mHeader.put("User-Agent", SystemInfoUtils.getUserAgent2(
					AppContext.getInstance().getAppContext(), AppContext.getAppId()));
		}
	}

	@Override
	public void addRequest2Queue() {
		// 增加个队列
		if (!mNoAccessToken && !mTokenExpired) {//token过期直接等待过期处理。
			// Only requests with a token that have not met an expired-token reply are queued.
			NetworkQueueManager.getInstance().add(this);
		}
	}
}
