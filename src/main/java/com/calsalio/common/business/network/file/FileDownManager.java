package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 文件下载管理类.
 * 
 * 
 */
public class FileDownManager {

    /** The instance. */
    private static FileDownManager instance;

    /** The download manager. */
    private static DownloadManager downloadManager;

    /** The excutor. */
    private static ExecuteDownHandler excutor;

    /** The file map. */
    private static Map<Uri, Long> fileMap;

    /** The m file name. */
    private String mFileName;

    /** The need notification. */
    private boolean needNotification = false;

    /** The m titlle. */
    private String mTitlle = null;

    /** The m description. */
    private String mDescription = null;

    /** The m visibly. */
    private int mVisibly;

    /** The m headers. */
    private Map<String, String> mHeaders = null;

    /** 传输类型. */
	private int mFlag = DownloadManager.Request.NETWORK_WIFI;
	/**
	 * Only one callback is held. Each downloadFile call with a callback replaces it, and
	 * downLoadHandler forwards messages for every download to the latest one.
	 */
	public IFileDownCallBack mDownloadCallback;

	/**
	 * 构造方法.
	 */
    private FileDownManager() {

		// getReason and getInt are static but read this field, so getInstance must have run once
		// before they are used.
		downloadManager = (DownloadManager) AppContext.getInstance().getAppContext().getSystemService(Context.DOWNLOAD_SERVICE);

	}

	/**
	 * Gets the single instance.
	 * 
	 * @return single instance
	 */
    public static FileDownManager getInstance() {
        if (instance == null) {
			synchronized (FileDownManager.class) {
				if (instance == null) {
				// Order matters here. instance and fileMap are set before the handler is built, so
				// the nested getInstance call re-enters this reentrant lock, sees instance
				// non-null and returns it instead of recursing.
				instance = new FileDownManager();
				fileMap = new HashMap<Uri, Long>();
                excutor = new ExecuteDownHandler(FileDownManager.getInstance());
				}
            }
        }
		return instance;
    }

	/**
	 * Sets the need notification.
	 *
	 * @param isNeed
	 *            the new need notification
	 */
    public void setNeedNotification(boolean isNeed) {
        // mFileName is set by downloadFile, so this uses the name from the last downloadFile call,
        // or null before any call. Call setmFileName first to title a specific file.
        setNeedNotification(isNeed , mFileName , mFileName + "is Downloading" , DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    }

	/**
	 * Sets the m file name.
	 *
	 * @param mFileName
	 *            the new m file name
	 */
    public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
    }

	/**
	 * Gets the download manager.
	 * 
	 * @return the download manager
	 */
    public DownloadManager getDownloadManager() {
		return downloadManager;
    }

	/**
	 * 获取 excutor.
	 * 
	 * @return excutor
	 */
    public ExecuteDownHandler getExecuteDownHandler() {
		return excutor;
    }

	/**
	 * Sets the need notification.
	 *
	 * @param isNeed
	 *            the is need
	 * @param title
	 *            the title
	 * @param description
	 *            the description
	 * @param visibly
	 *            the visibly
	 */
    public void setNeedNotification(boolean isNeed , String title , String description , int visibly) {
		this.needNotification = isNeed;
		this.mTitlle = title;
		this.mDescription = description;
		this.mVisibly = visibly;
    }

	/**
	 * Sets the header.
	 *
	 * @param headers
	 *            the headers
	 */
    public void setHeader(Map<String, String> headers) {
		this.mHeaders = headers;
    }

	/**
	 * Sets the allow gprs.
	 */
    public void setAllowGPRS() {
		// The flag is OR-ed in and nothing clears it. Once allowed, mobile networks stay allowed
		// for every later request from this singleton.
		this.mFlag = mFlag | DownloadManager.Request.NETWORK_MOBILE;
    }

	/**
	 * Gets the file uri.
	 *
	 * @param downloadId
	 *            the download id
	 * @return the file uri
	 */
    public Uri getFileUri(long downloadId) {
		return downloadManager.getUriForDownloadedFile(downloadId);
    }

	/**
	 * Gets the id.
	 *
	 * @param url
	 *            the url
	 * @return the id
	 */
    public long getId(String url) {
        Uri uri = Uri.parse(url);
		// Keys are parsed Uris, so a url maps to its most recently enqueued id. -1 means the url
		// was never enqueued in this process.
		return fileMap.containsKey(uri) ? fileMap.get(uri) : -1;
    }

	/**
	 * Download file with a callback.
	 *
	 * @param url
	 *            the url
	 * @param direcoryPath
	 *            the direcory path
	 * @param callBack
	 *            the call back
	 * @return the long
	 */
	public long downloadFile(String url, String direcoryPath, IFileDownCallBack callBack) {
		if (callBack == null) {
			throw new UnsupportedOperationException("the callBack cannot be null");
		}
		mDownloadCallback = callBack;
		return downloadFile(url , direcoryPath, downLoadHandler);

	}

    /**
     * A no-argument Handler binds to the looper of the thread that first calls getInstance, so
     * callbacks run on that thread.
     */
    Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloadManager.STATUS_RUNNING:
                    mDownloadCallback.onDownloading(msg.arg1, msg.arg2);
                    break;
                case DownloadManager.STATUS_FAILED:
                    mDownloadCallback.onDownError((Long) msg.obj);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    mDownloadCallback.onDownSuccess(msg.arg1);
            }
        };
    };

    /**
	 * Download file.
	 *
	 * @param url
	 *            the url
	 * @param direcoryPath
	 *            the public directory
	 * @param handler
	 *            the handler
	 * @return the long
	 */
    public long downloadFile(String url, String direcoryPath, Handler handler) {
        return downloadFile(url, "", direcoryPath, handler);

    }

	/**
	 * 下载文件.
	 *
	 * @param url
	 *            the url
	 * @param localDir
	 *            the local dir checked for an existing file
	 * @param publicDir
	 *            the public dir
	 * @param handler
	 *            the handler
	 * @return the long
	 */
    public long downloadFile(String url, String localDir, String publicDir, Handler handler) {
        // If localDir already holds a file named after the url, no download starts. SUCCESSFUL is
        // sent at once and the id is not registered with the poller.
        boolean needDown = true;
        long downloadId = -1;
        Uri uri = Uri.parse(url);
        String fileName = FileUtils.getFileNameFromUrl(url);
        setmFileName(fileName);

        File direcory = new File(localDir);
        if (direcory.exists()) {
            File file = new File(direcory.getAbsolutePath() + File.separator + fileName);
            if (file.exists()) {
                if (fileMap.containsKey(uri)) {
                    downloadId = fileMap.get(uri);
                }
                else {
                    // With no mapped id, the current time in milliseconds becomes the returned id.
                    // It matches no DownloadManager row.
                    downloadId = System.currentTimeMillis();
                }
                needDown = false;
                Message msg = Message.obtain();
                msg.what = DownloadManager.STATUS_SUCCESSFUL;
                // The int cast wraps above Integer.MAX_VALUE bytes, about 2 GB. A 3 GB file gives
                // a negative arg1.
                msg.arg1 = (int) file.length();
                msg.obj = downloadId;
                handler.sendMessage(msg);
            }
        }
        if (needDown) {
            Request request = new Request(uri);
            if (mHeaders != null) {
                Set<String> keys = mHeaders.keySet();
                for (String key : keys) {
                    request.addRequestHeader(key, mHeaders.get(key));
                }
            }
            request.setAllowedNetworkTypes(mFlag);
            // The file is written under publicDir, while only localDir is checked for an existing
            // copy.
            request.setDestinationInExternalPublicDir(publicDir, fileName);
            if (needNotification) {
                request.setTitle(mTitlle);
                request.setDescription(mDescription);
                request.setNotificationVisibility(mVisibly);
            }
            downloadId = downloadManager.enqueue(request);
            // The entry is kept after the download ends, so getId keeps returning this id.
            fileMap.put(uri, downloadId);
            excutor.add(downloadId, handler);
        }
        return downloadId;
    }

	/**
	 * Gets the status by id.
	 *
	 * @param downloadId
	 *            the download id
	 * @return the status by id
	 */
    public int getStatusById(long downloadId) {
        return getInt(downloadId , DownloadManager.COLUMN_STATUS);
    }

	/**
	 * Gets the download bytes.
	 *
	 * @param downloadId
	 *            the download id
	 * @return the download bytes
	 */
    public int[] getDownloadBytes(long downloadId) {
        int[] result = getBytesAndStatus(downloadId);
        return new int[]{result[0] , result[1]};
    }

	/**
	 * Gets the bytes and status.
	 *
	 * @param downloadId
	 *            the download id
	 * @return the bytes and status
	 */
    public int[] getBytesAndStatus(long downloadId) {
        // When no row matches, the result is -1 bytes and status 0. Status 0 equals no
        // DownloadManager STATUS_ constant.
        int[] bytesAndStatus = new int[]{-1, -1, 0};
        Query query = new Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                // Sizes are read with getInt, so values above Integer.MAX_VALUE wrap.
                bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return bytesAndStatus;
    }

	/**
	 * Gets the reason.
	 *
	 * @param downloadId
	 *            the download id
	 * @return the reason
	 */
    public static int getReason(long downloadId) {
        return getInt(downloadId , DownloadManager.COLUMN_REASON);
    }

	/**
	 * Gets the int.
	 *
	 * @param downloadId
	 *            the download id
	 * @param type
	 *            the type
	 * @return the int
	 */
    private static int getInt(long downloadId , String type) {
        Query query = new Query().setFilterById(downloadId);
        // -1 is returned when no row matches the id.
        int result = -1;
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                result = c.getInt(c.getColumnIndex(type));
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

}
