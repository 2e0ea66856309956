/*
 * A per-device Handler on the main looper that paces server polling for one device. startUpdate
 * fetches once right away and queues MSG_UPDATE every loopSeconds; each tick requests run data,
 * configuration and, if enabled, error data through DeviceApi, caches non-empty results in
 * DeviceLocalCacheManager and posts DeviceUpdateEvent on EventBus. A MSG_SUBMIT pauses polling,
 * sends the data through DeviceApi.set, posts a DeviceSubmitEvent and queues MSG_RESUME_UPDATE
 * three periods later. A separate offline loop reloads device info from the server every 10
 * seconds. MSG_SUBMIT_DATA raises a pending flag that clears 5 seconds after the latest such
 * message.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.DeviceOnlineStatus;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * 实时获取数据的频率控制
 *
 */
public class DeviceUpdateHandler extends Handler {
    public static final int MSG_UPDATE = 1;
    public static final int MSG_SUBMIT = 2;
    public static final int MSG_RESUME_UPDATE = 3;
    public static final int MSG_OFFLINE_REFRESH = 4;
    public static final int MSG_SUBMIT_DATA = 5;
    public static final int MSG_CLEAR_FLAG = 6;


    /**
     * Gap between offline refreshes: the first refresh runs at once, then at 10 s, 20 s and so on.
     */
    public static final int OFFLINE_REFRESH_DELAY_MS = 10000;

    /**
     * Poll period in seconds; with the default 5, MSG_UPDATE fires every 5000 ms and submit
     * recovery waits 15000 ms.
     */
    private volatile int loopSeconds = 5;


    /**
     * updateStarted records that polling was asked for and is cleared only by stopUpdate.
     * updateRunning says the loop is active now and is also cleared by cancelUpdate during a
     * submit; the fetch callbacks check it and drop late responses.
     */
    private volatile boolean updateStarted = false;
    private volatile boolean updateRunning = false;

    /**
     * offlineRefreshing makes startOfflineRefresh run only once until stopped, while
     * offlineRunning decides whether each refresh queues the next one.
     */
    private volatile boolean offlineRunning = false;
    private volatile boolean offlineRefreshing = false;

    /**
     * Error data is off by default and is fetched only after setErrorDataEnabled(true).
     */
    private volatile boolean errorDataEnabled = false;


    private boolean runDataEnabled = true;

 

    private boolean configEnabled = true;

    private volatile boolean paused = false;

    /**
     * Set by MSG_SUBMIT_DATA and cleared by MSG_CLEAR_FLAG five seconds after the latest such
     * message.
     */
    private volatile boolean submitPending = false;

    private IUdpModelParser udpParser;

    private String deviceId;

    /**
     * Keeps only one MSG_RESUME_UPDATE queued; cancelUpdate and the resume message both reset it.
     */
    private volatile boolean recoveryScheduled = false;

	private String lastUpdateTag;

	/**
	 * Filled from the local cache when the handler is built and replaced on each successful config
	 * fetch.
	 */
	private String cachedConf;



	public DeviceUpdateHandler(String deviceId, Looper mainLooper, IUdpModelParser callback) {
        // Passing the main looper makes handleMessage and every delayed message run on the UI
        // thread.
        super(mainLooper);
        this.deviceId = deviceId;
        this.udpParser = callback;
        // Goes through the per-device cache manager, creating it if needed, so the last saved
        // configuration is available before the first fetch.
        cachedConf = DeviceLocalCacheManager.getInstance(this.deviceId).getConf();
    }

    /**
     * A new period applies from the next scheduleUpdate; a tick already queued keeps its old
     * delay.
     */
    public void setLoopSeconds(int loopSeconds) {
        this.loopSeconds = loopSeconds;
    }

    public void setRunDataEnabled(boolean runDataEnabled) {
        this.runDataEnabled = runDataEnabled;
    }

    public void setConfigEnabled(boolean configEnabled) {
        this.configEnabled = configEnabled;
    }

    public void setErrorDataEnabled(boolean errorDataEnabled) {
        this.errorDataEnabled = errorDataEnabled;
    }

    public void startUpdate() {
        LogUtils.e("DeviceHandler startUpdate");
        // Repeat calls do nothing while started. It queues the next tick and fetches right away,
        // so the first data does not wait a full period.
        if (!updateStarted) {
            LogUtils.e("DeviceHandler startUpdate mStartedUpdateFlag false");
            updateStarted = true;
            updateRunning = true;
            scheduleUpdate();
            executeUpdate();
        }


    }

    /**
     * Unlike cancelUpdate, this clears updateStarted, so a pending or later resume message cannot
     * restart polling.
     */
    public void stopUpdate() {
        updateStarted = false;
        updateRunning = false;
        removeMessages(MSG_UPDATE);
        removeMessages(MSG_RESUME_UPDATE);

    }


    /**
     * handleMessage calls this after each tick, so clearing updateRunning ends the chain of
     * MSG_UPDATE messages.
     */
    public void scheduleUpdate() {
        if (updateRunning) {
            LogUtils.e("DeviceHandler startUpdateInner");
            sendEmptyMessageDelayed(MSG_UPDATE, loopSeconds * 1000);
        }
    }

    /**
     * Leaves updateStarted set, so MSG_RESUME_UPDATE can restart the loop. It resets
     * recoveryScheduled so that a new recovery can be queued.
     */
    public void cancelUpdate() {
        updateRunning = false;
        removeMessages(MSG_UPDATE);
        removeMessages(MSG_RESUME_UPDATE);
        recoveryScheduled = false;
    }


    public void startOfflineRefresh() {
        if (!offlineRefreshing) {
            offlineRefreshing = true;
            offlineRunning = true;
            scheduleOfflineRefresh();
        }


    }

    public void stopOfflineRefresh() {
        offlineRefreshing = false;
        offlineRunning = false;
        removeMessages(MSG_OFFLINE_REFRESH);
    }


    /**
     * Refreshes now, then queues the next message; each MSG_OFFLINE_REFRESH calls back here until
     * offlineRunning is cleared.
     */
    public void scheduleOfflineRefresh() {
        if (offlineRunning) {
            executeOffLineRefresh();
            sendEmptyMessageDelayed(MSG_OFFLINE_REFRESH, OFFLINE_REFRESH_DELAY_MS);
        }
    }

    public void cancelOfflineRefresh() {
        offlineRunning = false;
        removeMessages(MSG_OFFLINE_REFRESH);
    }

    /**
     * With loopSeconds 5 the resume comes after 5 * 3 * 1000 = 15000 ms. MSG_SUBMIT calls
     * cancelUpdate first, which removes any queued resume, so each submit moves the resume to 15 s
     * after the latest submit.
     */
    public void scheduleSubmitRecovery() {
        if (!recoveryScheduled) {
            recoveryScheduled = true;
            sendEmptyMessageDelayed(MSG_RESUME_UPDATE, loopSeconds * 3 * 1000);
        }
    }


    /**
     * Sent through the queue, so the submit runs on the handler's looper in order with the poll
     * messages.
     */
    public void submitData(String data) {
    	Message msg = Message.obtain();
    	msg.what = MSG_SUBMIT;
    	msg.obj = data;
    	sendMessage(msg);

    }



    /**
     * Asks DeviceManager to reload this device's info from the server, but only while a user is
     * logged in.
     */
    private void executeOffLineRefresh() {
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeOffLineRefresh");
            DeviceManager.getInstance().getDeviceInfoFormServer(deviceId);
        }
    }

    /**
     * Nothing is fetched unless a user is logged in and the device supports wifi. The three
     * requests are independent, and each callback checks updateRunning again, so a response that
     * arrives after a cancel or stop is neither cached nor posted.
     */
    public void executeUpdate() {
        if (LoginManager.isLogin()) {
            LogUtils.d("DeviceHandler executeUpdate");
            if (DeviceManager.getInstance().isWifiSupport(deviceId)) {
                if (runDataEnabled) {
                    DeviceApi.getRun(new ICallback<String>() {
                        @Override
                        public void onSuccess(String data, int tag) {
                            handleSuccess(data, tag);
                        }

                        public void handleSuccess(String data, int tag) {
                            if (TextUtils.isEmpty(data)) {
                                LogUtils.e("DeviceHandler getRunonSuccess", "null");
                            } else {
                                LogUtils.e("DeviceHandler getRunonSuccess", data);
                            }
                            if (!TextUtils.isEmpty(data) && updateRunning) {
                                // Cached before the event is posted, so a subscriber that reads
                                // the cache sees the new data.
                                DeviceLocalCacheManager.getInstance(deviceId).putData(data);
                                DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_RUN_DATA;
                                event.data = data;
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, int tag) {
                            // A failure with this code sets the device's status to unknown ("2")
                            // even when polling has since stopped, because the updateRunning check
                            // comes later.
                            if (errorCode == 100022006) {
                                DeviceManager.getInstance().setDeviceOnLineStatus(deviceId, DeviceOnlineStatus.STATUS_UNKNOWN);
                            }
                            LogUtils.e("DeviceHandler getRunonFailure", errorMsg);

                            if (updateRunning && LoginManager.isLogin()) {
                                // Failure events carry a code and message but no data; they are
                                // sent only while polling runs and the user is still logged in.
                                DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_RUN_DATA;
                                event.code = errorCode;
                                event.message = errorMsg;
                                EventBus.getDefault().post(event);
                            }

                        }

                    }, deviceId);
                }


                if (configEnabled) {
                    DeviceApi.getConfig(new ICallback<String>() {
                        @Override
                        public void onSuccess(String data, int tag) {
                            if (TextUtils.isEmpty(data)) {
                                LogUtils.e("DeviceHandler getConfonSuccess", "null");
                            } else {
                                LogUtils.e("DeviceHandler getConfonSuccess", data);
                            }
                            // Unlike the run-data callback, this one also requires the user to
                            // still be logged in before it caches the result.
                            if (!TextUtils.isEmpty(data) && updateRunning && LoginManager.isLogin()) {
                                // Kept in memory as well as written to the local cache.
                                cachedConf = data;
                                DeviceLocalCacheManager.getInstance(deviceId).putConf(data);
                                DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                                event.data = data;
                                EventBus.getDefault().post(event);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, int tag) {
                            if (errorCode == 100022006) {
                                DeviceManager.getInstance().setDeviceOnLineStatus(deviceId, DeviceOnlineStatus.STATUS_UNKNOWN);
                            }
                            LogUtils.e("DeviceHandler getConfigonFailure", errorMsg);
                            if (updateRunning && LoginManager.isLogin()) {
                            	DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_CONF_DATA;
                                event.code = errorCode;
                                event.message = errorMsg;
                                EventBus.getDefault().post(event);
                            }

                        }

                    }, deviceId);
                }


                if (errorDataEnabled) {
                    DeviceApi.getErrorData(new ICallback<String>() {
                        @Override
                        public void onSuccess(String data, int tag) {
                            if (TextUtils.isEmpty(data)) {
                                LogUtils.e("DeviceHandler getConfonSuccess", "null");
                            } else {
                                LogUtils.e("DeviceHandler getConfonSuccess", data);
                            }
                            if (!TextUtils.isEmpty(data) && updateRunning && LoginManager.isLogin()) {

                                // Error text goes to the cache manager with putError before the
                                // event, in the same order as the other two callbacks.
                                DeviceLocalCacheManager.getInstance(deviceId).putError(data);

                                DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_ERROR_DATA;
                                event.data = data;
                                EventBus.getDefault().post(event);


                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, int tag) {
                            if (errorCode == 100022006) {
                                DeviceManager.getInstance().setDeviceOnLineStatus(deviceId, DeviceOnlineStatus.STATUS_UNKNOWN);
                            }
                            LogUtils.e("DeviceHandler getConfigonFailure", errorMsg);

                            if (updateRunning && LoginManager.isLogin()) {
                                DeviceUpdateEvent event = new DeviceUpdateEvent(deviceId);
                                event.type = HandlerDeviceUpdate.TYPE_ERROR_DATA;
                                event.code = errorCode;
                                event.message = errorMsg;
                                EventBus.getDefault().post(event);
                            }


                        }

                    }, deviceId);
                }
            }

        }
    }

    private void executeSubmit(String data) {
        LogUtils.e("DeviceHandler executeSubmit start:    " + data);
        // When no user is logged in, nothing is sent and no submit event is posted, but
        // handleMessage has still paused polling and queued the recovery.
        if (LoginManager.isLogin()) {
            DeviceApi.set(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int tag) {
                    LogUtils.e("DeviceHandler executeSubmit onSuccess:    " + data);


                    // Success and failure both post a DeviceSubmitEvent for this device; success
                    // fills data, while failure fills code and message.
                    DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent(deviceId);
                    deviceSubmitEvent.data = data;
                    EventBus.getDefault().post(deviceSubmitEvent);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, int tag) {
                    LogUtils.e("DeviceHandler executeSubmit onFailure:    " + errorCode + "    " + errorMsg);
                    DeviceSubmitEvent deviceSubmitEvent = new DeviceSubmitEvent(deviceId);
                    deviceSubmitEvent.code = errorCode;
                    deviceSubmitEvent.message = errorMsg;
                    EventBus.getDefault().post(deviceSubmitEvent);
                }
            }, deviceId, data);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE:
                // Fetches first, then queues the next tick only if updateRunning is still true.
                executeUpdate();
                scheduleUpdate();
                break;
            case MSG_OFFLINE_REFRESH:
                scheduleOfflineRefresh();
                break;
            case MSG_SUBMIT:
                //提交时暂停轮询，延时后恢复
                cancelUpdate();
                // Any poll responses still in flight are dropped by their callbacks, since
                // cancelUpdate has cleared updateRunning.
                executeSubmit((String) msg.obj);
                scheduleSubmitRecovery();
                break;
            case MSG_RESUME_UPDATE:
                // Only updateRunning is restored. updateStarted stays set through the pause, so
                // the loop simply continues unless stopUpdate cleared it or a loop already runs.
                recoveryScheduled = false;
                if (updateStarted && !updateRunning) {
                    updateRunning = true;
                    scheduleUpdate();
                }
                break;
            case MSG_SUBMIT_DATA:
                // Raises the flag, cancels any pending clear, runs the hook, then restarts the 5 s
                // clear. Messages at 0 s and 3 s keep the flag set until 8 s.
                submitPending = true;
                cancelDelayedClear();
                onDelayedSubmit((String) msg.obj);
                scheduleClear();
                break;
            case MSG_CLEAR_FLAG:
                submitPending = false;
                break;
            default:
                break;
        }
    }

    private void cancelDelayedClear() {
        removeMessages(MSG_CLEAR_FLAG);
    }

    private void scheduleClear() {
        removeMessages(MSG_CLEAR_FLAG);
        // Any clear already queued is removed first, so the flag drops 5000 ms after the most
        // recent MSG_SUBMIT_DATA.
        sendEmptyMessageDelayed(MSG_CLEAR_FLAG, 5000);
    }


    public void onUpdateStarted() {

    }

    public void onUpdateStopped() {


    }


    /**
     * The message is queued at once; the delay belongs to the pending-flag window, not to sending.
     */
    public void sendDelayedSubmit(String op) {
        Message m = Message.obtain();
        m.what = MSG_SUBMIT_DATA;
        m.obj = op;
        sendMessage(m);
    }


    ////////////////////////////////回调/////////////////////////

    public void onSubmitResult(String result) {

    }

    /**
     * Runs on the handler's looper while a MSG_SUBMIT_DATA is handled; the body here is empty.
     */
    public void onDelayedSubmit(String op) {

    }
}
