package com.calsalio.common.business.network.file;

import android.app.DownloadManager;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 下载状态执行.
 * 
 * 
 */
@Deprecated
public class ExecuteDownExcutor {

    /** The map. */
    private Map<Long, IFileDownCallBack> map = new ConcurrentHashMap<>();

    /** The m download ses. */
    private ScheduledExecutorService mDownloadSES;

	/**
	 * Instantiates a new execute down excutor.
	 *
	 * @param downManager
	 *            the down manager
	 */
    public ExecuteDownExcutor(FileDownManager downManager) {
        // Each instance starts with a null field, so this check always passes. Every construction
        // creates its own three-thread pool and starts polling at once.
        if (mDownloadSES == null) {
			synchronized (ExecuteDownExcutor.class) {
				if (mDownloadSES == null) {
					mDownloadSES = Executors.newScheduledThreadPool(3);
					executeDownloadExcutor(downManager);
				}
			}
		}
	}

    /**
	 * Shutdown.
	 */
    public void shutdown() {
		mDownloadSES.shutdown();
    }

	/**
	 * Adds the callback.
	 *
	 * @param downloadId
	 *            the download id
	 * @param handler
	 *            the handler
	 */
    public void add(long downloadId , IFileDownCallBack handler){
			map.put(downloadId, handler);
    }

	/**
	 * Removes the callback.
	 *
	 * @param downloadId
	 *            the download id
	 */
    public void remove(long downloadId){
			map.remove(downloadId);
    }

	/**
	 * 执行下载状态获取.
	 *
	 * @param manager
	 *            the manager
	 */
    public void executeDownloadExcutor(final FileDownManager manager){
		// Polls every registered id every 200 ms, starting immediately. Callbacks run on a pool
		// thread, not the main thread. If a query or callback throws, the scheduler suppresses all
		// later runs, so polling stops for every id.
		mDownloadSES.scheduleAtFixedRate(new Thread() {
            public void run() {
                Set<Entry<Long, IFileDownCallBack>> entrySet = map.entrySet();
                // The poller never removes entries. A finished or failed download keeps calling
                // onDownSuccess or onDownError on every tick until remove() is called.
                for (Entry<Long, IFileDownCallBack> entry : entrySet) {
                    int[] bytesAndSatus = manager.getBytesAndStatus(entry.getKey());
                    switch (bytesAndSatus[2]) {
                    case DownloadManager.STATUS_FAILED:
                        entry.getValue().onDownError(manager.getReason(entry.getKey()));

						break;
                    case DownloadManager.STATUS_RUNNING:
                        entry.getValue().onDownloading(bytesAndSatus[0], bytesAndSatus[1]);
						break;
                    case DownloadManager.STATUS_PENDING:
                        entry.getValue().onDownloading(bytesAndSatus[0], bytesAndSatus[1]);

						break;
                    // A paused download is reported through onDownloading, as it may still resume.
                    case DownloadManager.STATUS_PAUSED:
                        entry.getValue().onDownloading(bytesAndSatus[0], bytesAndSatus[1]);

						break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        entry.getValue().onDownSuccess(bytesAndSatus[1]);
						break;
                    default:
                        break;
                    }
                }
            };
		}, 0, 200, TimeUnit.MILLISECONDS);
	}

}
