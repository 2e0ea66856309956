/*
 * Polls the system DownloadManager every 200 ms for each registered download id and forwards its
 * byte counts and status to the Android Handler registered for that id. add and remove keep a
 * concurrent map from download id to Handler, and the constructor creates a three-thread scheduled
 * pool and starts the polling task at once. Each poll asks FileDownManager.getBytesAndStatus for
 * the id and sends a Message whose what is the status and whose obj is the id. Failed and
 * successful entries are removed after their message, so each of those outcomes is sent once per
 * registration.
 */
package com.calsalio.common.business.network.file;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

import com.calsalio.common.utils.LogUtils;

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
public class ExecuteDownHandler {

    /** The map. */
	private Map<Long, Handler> map = new ConcurrentHashMap<>();

    /** The m download ses. */
    private ScheduledExecutorService mDownloadSES;

	/**
	 * Instantiates a new execute down handler.
	 *
	 * @param downManager
	 *            the down manager
	 */
    public ExecuteDownHandler(FileDownManager downManager) {
        // The check reads a field of the object being built, so it is null here and each new
        // instance gets its own pool and polling task.
        if (mDownloadSES == null) {
			synchronized (ExecuteDownHandler.class) {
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
		// With the executor's default policy, shutdown cancels the periodic poll, so no registered
		// handler receives further messages.
		mDownloadSES.shutdown();
    }

	/**
	 * Adds the handler.
	 *
	 * @param downloadId
	 *            the download id
	 * @param handler
	 *            the handler
	 */
    public void add(long downloadId , Handler handler){
			// A second add with the same id replaces the earlier handler, and only the latest one
			// receives messages.
			map.put(downloadId, handler);
			LogUtils.d(downloadId+"!!!!!!!!!!!!!!! add  handler " + "    " + handler.toString());
    }

	/**
	 * Removes the handler.
	 *
	 * @param downloadId
	 *            the download id
	 */
    public void remove(long downloadId){
			map.remove(downloadId);
			LogUtils.d("!!!!!!!!!!!!!!! remove  downloadId "  + "    " + downloadId);
    }

	/**
	 * 执行下载状态获取.
	 *
	 * @param manager
	 *            the manager
	 */
    public void executeDownloadExcutor(final FileDownManager manager){
		mDownloadSES.scheduleAtFixedRate(new Thread() {
            public void run() {
                // ConcurrentHashMap iteration is weakly consistent, so the removals inside this
                // loop, or adds from other threads, do not throw.
                Set<Entry<Long, Handler>> entrySet = map.entrySet();
                for (Entry<Long, Handler> entry : entrySet) {
                    // If the query finds no row, element 2 stays 0, which matches no case, so
                    // nothing is sent for that id on this tick.
                    int[] bytesAndSatus = manager.getBytesAndStatus(entry.getKey());
                    Message msg = Message.obtain();
                    switch (bytesAndSatus[2]) {
                    case DownloadManager.STATUS_FAILED:
                        msg.what = DownloadManager.STATUS_FAILED;
                        // Here arg1 carries the reason column from a second query, not a byte
                        // count.
                        msg.arg1 = manager.getReason(entry.getKey());
                        msg.obj=entry.getKey();
                        entry.getValue().sendMessage(msg);
						map.remove(entry.getKey());
						break;
                    case DownloadManager.STATUS_RUNNING:
                        msg.what = DownloadManager.STATUS_RUNNING;
                        msg.arg1 = bytesAndSatus[0];
                        msg.arg2=bytesAndSatus[1];
                        msg.obj=entry.getKey();
                        entry.getValue().sendMessage(msg);

						break;
                    case DownloadManager.STATUS_PENDING:
                        // Pending is sent with what set to RUNNING, so receivers handle a single
                        // progress code; for 512 of 2048 bytes, arg1 is 512 and arg2 is 2048.
                        msg.what = DownloadManager.STATUS_RUNNING;
                        msg.arg1 = bytesAndSatus[0];
                        msg.arg2=bytesAndSatus[1];
                        msg.obj=entry.getKey();
                        entry.getValue().sendMessage(msg);

						break;
                    // Paused is reported as RUNNING and the entry is kept, so a download that later
                    // resumes is still reported.
                    case DownloadManager.STATUS_PAUSED:
                        msg.what = DownloadManager.STATUS_RUNNING;
                        msg.arg1 = bytesAndSatus[0];
                        msg.arg2=bytesAndSatus[1];
                        msg.obj=entry.getKey();
                        entry.getValue().sendMessage(msg);
						break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        msg.what = DownloadManager.STATUS_SUCCESSFUL;
                        msg.obj=entry.getKey();
                        // arg1 is the downloaded-so-far column, which FileDownManager's own
                        // handler passes to onDownSuccess.
                        msg.arg1 = bytesAndSatus[0];
                        entry.getValue().sendMessage(msg);
						map.remove(entry.getKey());
						break;
                    default:
                        break;
                    }
                }
            };
		}, 0, 200, TimeUnit.MILLISECONDS);
	}

}
