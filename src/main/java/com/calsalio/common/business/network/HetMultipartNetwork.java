package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Multipart upload request
 */
public class HetMultipartNetwork extends HetBaseNetwork {

	private String[] mFileNames;

	private String mMultiKey;

	private InputStream[] mInputs;

	protected MultipartRequestParams mMultiParams;

	/**
	 * Sets only the multipart params. The key and the streams stay null until setInputStreams or
	 * setFiles is called.
	 */
	@Deprecated
	public HetMultipartNetwork ( MultipartRequestParams multiParams) {
		mMultiParams = multiParams;
	}

	@Deprecated
	public void setParams (
			MultipartRequestParams multiParams ) {
		mMultiParams = multiParams;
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
	public HetMultipartNetwork ( @NonNull String key, InputStream[] ins, String[] filenames) {
		setInputStreams(key, ins, filenames);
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
	public HetMultipartNetwork ( @NonNull String key, InputStream in, String filename) {
		setInputStreams(key, new InputStream[] { in }, new String[] { filename });
	}

	/**
	 * single File
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param file
	 *            file to upload
	 */
	public HetMultipartNetwork ( @NonNull String key, File file) {
		setFiles(key, new File[] { file });
	}

	/**
	 * multi File
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param files
	 *            files to upload
	 */
	public HetMultipartNetwork ( @NonNull String key, File[] files) {
		setFiles(key, files);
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
	public void setInputStreams ( @NonNull String key, InputStream[] ins, String[] filenames) {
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
	public void setFiles ( @NonNull String key, File[] files) {
		// Streams and names are parallel arrays of files.length, so index i always refers to
		// files[i]. A null array throws NullPointerException here.
		FileInputStream[] ins = new FileInputStream[files.length];
		String[] filenames = new String[files.length];
		for ( int i = 0; i < files.length; i++ ) {
			// A null entry leaves both the stream and the name null at that index, which keeps the
			// two arrays aligned.
			if ( files[i] != null ) {
				try {
					ins[i] = new FileInputStream(files[i]);
				} catch (FileNotFoundException e) {
					// A missing file leaves its stream null but still records its name, and the
					// loop goes on with the next file.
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

	@Override
    public void execCommit() {
		// The common fields are built at commit time, so the timestamp and access token are the
		// ones current at sending.
		new MutiBaseApi(completeOtherMultiParam(), mUrl)
				.setTimeOut(mTimeOut)
				.setRetryPolicy( mRetryPolicy)
				.submit(mListener, mErrorListener);
	}

	/**
	 * 公共参数
	 */
	protected MultipartRequestParams completeOtherMultiParam() {

		if ( mMultiParams == null ) {
			mMultiParams = new MultipartRequestParams();
		}

		// URLs containing "logData" are sent without appId.
		if ( !mUrl.contains("logData") ) {
			mMultiParams.put("appId", AppContext.getAppId());
		}

		if ( !mNoAccessToken ) {
			mMultiParams.put("accessToken", TokenManager.getInstance().getAuthModel().getAccessToken());
		}

		if ( !mNoTimestamp ) {
			// Milliseconds since the epoch as a decimal string, so one second later the value is
			// 1000 higher.
			mMultiParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
		}

		if ( mSign ) {
			mMultiParams.put("sign", params2sign());
		}
		// With no data set, a one-element array holding null is passed, so put never receives a
		// null array.
		if ( mInputs == null ) {
			mInputs = new FileInputStream[1];
		}

		mMultiParams.put(mMultiKey, mInputs, mFileNames);

		// Caller parameters are added after the common fields and the uploaded data.
		if ( mParams != null ) {
			for ( String key : mParams.keySet() ) {
				mMultiParams.put(key, mParams.get(key));
			}
		}

		// only the parameter names are logged, the values hold the access token
		LogUtils.d("MutiNetwork", mUrl + " the params is " + mMultiParams.getUrlParams().keySet());

		// Each call fills and returns the same instance, so committing twice puts every field into
		// it again.
		return mMultiParams;
	}

}
