/*
 * Sends the token refresh: the stored refresh token is the only parameter of an HTTPS GET to the
 * refresh URL, with no access token added, and the reply reaches the given callback under
 * connectId.
 */
package com.calsalio.common.business;

import com.android.volley.Request;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

public class TokenApi {

	public static void refresh(ICallback<String> callBack, int connectId) {
		TreeMap<String, String> map = new TreeMap<>();
		map.put("refreshToken", TokenManager.getInstance().getAuthModel().getRefreshToken());
		new HetNetworkBuilder(new HetBaseNetwork())
				.setCallBack(callBack).setParams(map)
				.setUrl(ComUrls.Token.REFRESH)
				.setMethod(Request.Method.GET).setId(connectId).setNoAccessToken().setHttps().commit();
	}
	
}
