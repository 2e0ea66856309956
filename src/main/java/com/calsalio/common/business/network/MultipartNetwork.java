package com.calsalio.common.business.network;

import android.support.annotation.NonNull;

import com.android.volley.toolbox.manager.MultipartRequestParams;
import com.android.volley.toolbox.manager.api.MutiBaseApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Multipart upload request
 */
public class MultipartNetwork extends BaseNetwork {

	private String[] mFileNames;

	private String mMultiKey;

	private InputStream[] mInputs;

	/**
	 * The same type as the imported MultipartRequestParams, written out in full.
	 */
	private com.android.volley.toolbox.manager.MultipartRequestParams mMultiParams;

	/**
	 * Sets only the multipart params. Key and streams stay null until setInputStreams or setFiles
	 * is called.
	 */
	@Deprecated
	public MultipartNetwork ( MultipartRequestParams multiParams) {
		mMultiParams = multiParams;
	}

	@Deprecated
	public void setParams (
			com.android.volley.toolbox.manager.MultipartRequestParams multiParams ) {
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
	public MultipartNetwork ( @NonNull String key, InputStream[] ins, String[] filenames) {
		setInputStreams(key, ins, filenames);
	}

	/**
	 * multi File
	 *
	 * @param key
	 *            form field name of the uploaded data
	 * @param files
	 *            files to upload
	 */
	public MultipartNetwork ( @NonNull String key, File[] files) {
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
		// Parallel arrays of files.length. A null file leaves both entries null, and a missing
		// file leaves only its stream null while its name is still recorded.
		FileInputStream[] ins = new FileInputStream[files.length];
		String[] filenames = new String[files.length];
		for ( int i = 0; i < files.length; i++ ) {
			if ( files[i] != null ) {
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

	@Override
	public
    void execCommit() {
		// The multipart params are completed at commit time.
		new MutiBaseApi(completeOtherMultiParam(), mUrl).setTimeOut(mTimeOut)
				.setRetryPolicy( mRetryPolicy)
				.submit(mListener, mErrorListener);
	}

	/**
	 * Adds the uploaded data and the extra parameters to the multipart parameters
	 */
	protected com.android.volley.toolbox.manager.MultipartRequestParams completeOtherMultiParam() {

		if ( mMultiParams == null ) {
			mMultiParams = new MultipartRequestParams();
		}

		// With no data set, a one-element array holding null is passed instead of a null array.
		if ( mInputs == null ) {
			mInputs = new FileInputStream[1];
		}

		mMultiParams.put(mMultiKey, mInputs, mFileNames);
		// Caller parameters are added after the uploaded data.
		if ( mParams != null ) {
			for ( String key : mParams.keySet() ) {
				mMultiParams.put(key, mParams.get(key));
			}
		}

		// The same instance is returned on every call, so committing again adds the fields once
		// more.
		return mMultiParams;
	}

}
