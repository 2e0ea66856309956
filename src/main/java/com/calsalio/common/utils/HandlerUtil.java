/*
 * Provides a Handler bound to the main looper that forwards each message to a MessageListener held
 * only weakly. Once the listener has been garbage collected, messages are dropped silently, so the
 * caller must keep its own strong reference to the listener for as long as messages should be
 * handled.
 */
package com.calsalio.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：消息交给监听者处理，只弱引用监听者，不拖住界面。
 */
public class HandlerUtil {

    public interface MessageListener {
        void handleMessage(Message msg);
    }

    public static class StaticHandler extends Handler {
        private final WeakReference<MessageListener> mListener;

        public StaticHandler(MessageListener listener) {
            // Bound to the main looper whichever thread creates it, so handleMessage always runs
            // on the main thread.
            super(Looper.getMainLooper());
            mListener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageListener listener = mListener.get();
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }
}
