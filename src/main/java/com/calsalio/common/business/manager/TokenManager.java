/*
 * Singleton keeping the signed-in user's AuthModel in two stores, an ACache named auth_model and
 * the LitePal database, and reading it back cache first. setAuthModel and clearAuth write both
 * stores, getAuthModel reads again on each call, and isLogin treats a non-empty access token as
 * signed in. refreshTokenErrorDeal ends a failed session by dropping the queued requests and
 * posting a RefreshTokenErrorEvent.
 */
package com.calsalio.common.business.manager;

import android.text.TextUtils;

import com.calsalio.common.AppContext;
import com.calsalio.common.event.RefreshTokenErrorEvent;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.ACache;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.R;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

public class TokenManager {

	private static volatile TokenManager instance;

	private AuthModel authModel;

	private static ACache mCache;

	private static final String AUTH_MODEL = "auth_model";

	private TokenManager() {

		mCache = ACache.get(AppContext.getInstance().getAppContext(), AUTH_MODEL);
		authModel = new AuthModel();
		authModel.setAccessToken("");

	}

	public static TokenManager getInstance() {
		if (instance == null) {
			synchronized (TokenManager.class) {
				if (instance == null) {
					instance = new TokenManager();
				}
			}
		}
		return instance;
	}

	public AuthModel getAuthModel() {

		// With no cached model or an empty token, the last saved row is used, and it replaces the
		// field even when it is null.
		AuthModel authTemp = (AuthModel) mCache.getAsObject("authModel");
		if (authTemp == null || TextUtils.isEmpty(authTemp.getAccessToken())) {
			authTemp = DataSupport.findLast(AuthModel.class);
		}
		authModel = authTemp;

		return authModel;
	}

	public void setAuthModel(AuthModel authModel) {
		if (authModel != null) {
			this.authModel = authModel;
			mCache.put("authModel", authModel);
			authModel.save();
		}
	}

	public void clearAuth() {

		// Clearing saves a model with an empty token instead of deleting, so getAuthModel sees the
		// empty token, falls back to the last row, which is this model, and isLogin reads false.
		AuthModel am= new AuthModel();
		am.setAccessToken("");
		authModel = am;
		mCache.put("authModel", am);
		am.save();
	}

	public boolean isLogin() {
		return getAuthModel() != null && !getAuthModel().getAccessToken().isEmpty();
	}

	public void refreshTokenErrorDeal(int code, String messag) {
		// The queue is emptied first so no request is resent with the failed token.
		NetworkQueueManager.getInstance().removeAll();
		RefreshTokenErrorEvent errorEvent = new RefreshTokenErrorEvent();
		errorEvent.message = (messag != null) ? messag : AppContext.getInstance().getAppContext().getString(R.string.refresh_token_errror);
		errorEvent.code = code;
		LogUtils.e("RefreshTokenErrorEvent", messag);
		EventBus.getDefault().post(errorEvent);
	}
}
