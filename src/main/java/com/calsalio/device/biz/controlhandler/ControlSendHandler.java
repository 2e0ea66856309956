/*
 * An Android Handler that takes send requests as SEND_MESSAGE messages on its looper thread. After
 * each one it arms a single delayed RESET_MESSAGE that clears the pending flag. While pending is
 * true, later sends do not re-arm the timer, so the reset fires interval*3 seconds after the first
 * send of a burst.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下发控制handler，发送数据后延时重置发送状态
 *
 */
public class ControlSendHandler extends Handler {

    public static final int SEND_MESSAGE = 0x02;
    public static final int RESET_MESSAGE = 0x03;
    /**
     * Counted in seconds; the default 5 gives a reset delay of 5 * 3000 = 15000 ms. It is volatile
     * so writes from other threads are seen on the looper thread.
     */
    private volatile int interval = 5;
    private String name;
    private volatile boolean pending = false;

    public ControlSendHandler(String name, Looper looper) {
        super(looper);
        this.name = name;
    }

    /**
     * Affects only resets scheduled later; a RESET_MESSAGE already queued keeps its old delay.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    private void onFlush() {
    }

    private void handleData(String data) {
    }

    /**
     * The pending guard keeps at most one RESET_MESSAGE queued at a time.
     */
    public void scheduleNext() {
        if (!pending) {
            pending = true;
            //延迟 interval * 3 秒后重置发送状态
            sendEmptyMessageDelayed(RESET_MESSAGE, this.interval * 3000);
        }
    }

    /**
     * Queues the data instead of handling it inline, so handleMessage runs it on the looper thread
     * in arrival order.
     */
    public void sendData(String data) {
        Message m = Message.obtain();
        m.what = SEND_MESSAGE;
        m.obj = data;
        this.sendMessage(m);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_MESSAGE:
                handleData((String) msg.obj);
                scheduleNext();
                break;

            case RESET_MESSAGE:
                pending = false;
                break;
        }
    }
}
