/*
 * Singleton list of sent requests that carry an access token, kept so they can be cancelled,
 * failed together or sent again. HetBaseNetwork puts a request in when it is sent and takes it out
 * when it finishes, while the token and timestamp handlers call cancelAllNetwork and later
 * executeAllNetwork to resend what is still listed. Cancelling goes through the Volley
 * RequestManager queue by each request's tag.
 */
package com.calsalio.common.business.manager;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.network.IBaseNetwork;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.SharePreferencesUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * <pre>
 *     desc   : 管理请求队列类，有新增，删除和取消方法。调用addRequest2Queue添加队列, 调用remove把实现从队列中清除,调用cancelAndrRemoveAllNetwork清除所有请求并且取消请求。
 * </pre>
 */
public class NetworkQueueManager {
    /**
     * Holds IBaseNetwork objects only; every reader casts its elements to that type.
     */
    private ConcurrentLinkedQueue mQueue;
    private static volatile NetworkQueueManager instance;

    private NetworkQueueManager() {
        this.mQueue = new ConcurrentLinkedQueue();
    }

    public static NetworkQueueManager getInstance() {
        if (instance == null) {
            synchronized (NetworkQueueManager.class) {
                if (instance == null) {
                    instance = new NetworkQueueManager();
                }
            }
        }
        return instance;
    }


    /**
     * 把对象加入队列中
     *
     * @param networkListener
     */
    public void add(IBaseNetwork networkListener) {
        // A request already present, by equals, is not added a second time.
        if (!mQueue.contains(networkListener)) {
            mQueue.add(networkListener);
        }
    }

    /**
     * Whether a queued request answers to this callback, so that sending the queue again reaches it.
     */
    public boolean isQueued(ICallback callBack) {
        // Callbacks are compared by identity, so only a request holding this exact callback object
        // counts; parse uses this to decide whether a timestamp failure is left to the resend.
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            if (((IBaseNetwork) iterator.next()).getCallBack() == callBack) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空列表
     */
    public void removeAll() {

        // Volley is cancelled before clearing, because the cancel needs the listed tags.
        cancelAllNetwork();
        mQueue.clear();

    }


    /**
     * 移除指定的对象
     *
     * @param networkListener
     */
    public void remove(IBaseNetwork networkListener) {
        mQueue.remove(networkListener);
    }

    /**
     * 移除指定的对象并且取消请求
     *
     * @param networkListener
     */
    public void cancelAndRemoveByNetwork(IBaseNetwork networkListener) {
        mQueue.remove(networkListener);
        RequestManager.getRequestQueue().cancelAll(networkListener.getTag());
    }

    /**
     * 移除指定tag的对象并且取消该tag的请求
     *
     * @param tag
     */
    public void cancelAndRemoveByTag(Object tag) {
        // ConcurrentLinkedQueue iterators allow removal during the loop, and the Volley cancel
        // runs even when no listed request had the tag.
        for (Object object : mQueue) {
            IBaseNetwork networkInter = (IBaseNetwork) object;
            if (networkInter.getTag().equals(tag)) {
                mQueue.remove(networkInter);
            }
        }
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * 执行所有队列的网络请求
     */
    public void executeAllNetwork() {
        // The size is read once and that many items are taken from the head, so requests added
        // during the loop wait for a later pass.
        int size = mQueue.size();
        for (int i = 0; i < size; i++) {
            IBaseNetwork networkListener = (IBaseNetwork) mQueue.remove();
            networkListener.commit();
        }
    }

    /**
     * 取消所有网络请求
     */
    public void cancelAllNetwork() {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            IBaseNetwork networkListener = (IBaseNetwork) iterator.next();
            // Only the Volley requests are cancelled; the objects stay listed so executeAllNetwork
            // can send them again.
            RequestManager.getRequestQueue().cancelAll(networkListener.getTag());
        }
    }

    /**
     * 取消所有网络请求并清空列表
     */
    public void cancelAndrRemoveAllNetwork() {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            IBaseNetwork networkListener = (IBaseNetwork) iterator.next();
            RequestManager.getRequestQueue().cancelAll(networkListener.getTag());
        }
        mQueue.clear();
    }

    public static void setTimeOut(int timeout) {
        SharePreferencesUtil.putInt(AppContext.getInstance().getAppContext(), "time_out", timeout);
    }

    public static int getTimeOut() {
        return SharePreferencesUtil.getInt(AppContext.getInstance().getAppContext(), "time_out");
    }

    /**
     * Every listed callback gets the same code, message and id, and the requests stay listed.
     */
    public void allCallbackFailure(int code, String message, int Id) {
        Iterator iterator = mQueue.iterator();
        while (iterator.hasNext()) {
            IBaseNetwork baseNetwork = (IBaseNetwork) iterator.next();
            baseNetwork.getCallBack().onFailure(code, message, Id);
        }
    }
}
