package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SystemInfoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;

/**
 * Multipart upload request sent through xUtils
 */
public class HetMultipartNetwork2 extends HetBaseNetwork {
	private String[] mFileNames;

	private String mMultiKey;

	private InputStream[] mInputs;

	/**
	 * Set only by setFiles. The stream constructors leave it null, so no files are attached to
	 * params.
	 */
	private File[] mFiles;

	/**
	 * The xUtils parameters that execCommit posts. completeOtherMultiParam and dealUserAgent fill
	 * them alongside mMultiParams.
	 */
	protected RequestParams params       = new RequestParams();


	protected MultipartRequestParams mMultiParams;


	/**
	 * single File
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param file
	 *            file to upload
	 */
	public HetMultipartNetwork2(@NonNull String key, File file) {
		setFiles(key, new File[] { file });
	}

	/**
	 * single InputStream
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param in
	 *            stream to upload
	 * @param filename
	 *            file name of the stream
	 */
	public HetMultipartNetwork2(@NonNull String key, InputStream in, String filename) {
		setInputStreams(key, new InputStream[] { in }, new String[] { filename });
	}

	/**
	 * multi File
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param files
	 *            files to upload
	 */
	public HetMultipartNetwork2(@NonNull String key, File[] files) {
		setFiles(key, files);
	}

	/**
	 * single or multi InputStream
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param ins
	 *            streams to upload
	 * @param filenames
	 *            file names of the streams
	 */
	public HetMultipartNetwork2(@NonNull String key, InputStream[] ins,
								String[] filenames) {
		setInputStreams(key, ins, filenames);
	}

	/**
	 * set multiple InputStream
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param ins
	 *            streams to upload
	 * @param filenames
	 *            file names of the streams
	 */
	public void setInputStreams(@NonNull String key, InputStream[] ins,
				String[] filenames) {
		mInputs = ins;
		mFileNames = filenames;
		mMultiKey = key;
	}

	/**
	 * set multiple File, opened as InputStream
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param files
	 *            files to upload
	 */
	public void setFiles(@NonNull String key, File[] files) {
		mFiles = files;
		FileInputStream[] ins = new FileInputStream[files.length];
		String[] filenames = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			if (files[i] != null) {
				try {
					ins[i] = new FileInputStream(files[i]);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				filenames[i] = files[i].getName();
			} else {
				ins[i] = null;
				filenames[i] = null;
			}
		}
		setInputStreams(key, ins, filenames);
	}

	private void closeFileStreams() {
		if (mFiles == null || mInputs == null) {
			return;
		}
		for (InputStream in : mInputs) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String params2sign() {
		// Replaces the map held in mParams with a sorted copy of the multipart URL params, leaving
		// the map passed to setParams as it was. The signature therefore covers
		// exactly what was put into mMultiParams before this call.
		mParams = new TreeMap<>(mMultiParams.getUrlParams());
		return super.params2sign();
	}

	@Override
	public void execCommit() {
		// Posts params exactly as filled when this runs.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, mUrl, params, new RequestCallBack<String>() {


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeFileStreams();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeFileStreams();
			}
		});
	}

	/**
	 * 公共参数
	 */
	protected MultipartRequestParams completeOtherMultiParam() {

		if (mMultiParams == null) {
			mMultiParams = new MultipartRequestParams();
		}

		// Caller parameters reach both mMultiParams and the xUtils params that execCommit posts.
		if (mParams != null) {
			for (String key : mParams.keySet()) {
				mMultiParams.put(key, mParams.get(key));
				params.addBodyParameter(key, mParams.get(key));
			}
		}

		if (!mUrl.contains("logData")) {
			mMultiParams.put("appId", AppContext.getAppId());
			params.addBodyParameter("appId", AppContext.getAppId());
		}

		if (!mNoAccessToken) {
			mMultiParams.put("accessToken", TokenManager.getInstance()
					.getAuthModel().getAccessToken());
			params.addBodyParameter("accessToken", TokenManager.getInstance()
					.getAuthModel().getAccessToken());
		}

		if (!mNoTimestamp) {
			String timestamp = String.valueOf(System.currentTimeMillis());
			mMultiParams.put("timestamp", timestamp);
			params.addBodyParameter("timestamp", timestamp);
		}

		if (mSign) {
			String sign = params2sign();
			mMultiParams.put("sign", sign);
			params.addBodyParameter("sign", sign);
		}
		// only set when the request was built from files
		if (mFiles != null) {
			// Every file goes under the same form field name, one body part each.
			for (File file : mFiles) {
				params.addBodyParameter(mMultiKey, file);
			}
		}

		// only the parameter names are logged, the values hold the access token
		LogUtils.d("MutiNetwork", mUrl + " the params is "
				+ mMultiParams.getUrlParams().keySet());

		return mMultiParams;
	}
	@Override
	protected void dealUserAgent() {
		// The User-Agent is set as a header on the xUtils params, so it applies only to the
		// request that execCommit sends.
		params.addHeader("User-Agent", SystemInfoUtils
				.getUserAgent2(AppContext.getInstance().getAppContext(),
						AppContext.getAppId()));
	}
}
