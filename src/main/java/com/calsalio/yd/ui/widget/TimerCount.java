/*
 * Counts down on a button. Each tick makes the button unclickable and shows the whole seconds
 * left, and the first tick also calls onTickStart. onFinish makes the button clickable again, sets
 * its text back and calls the listener's onFinish. setBnt changes which button the later ticks
 * update.
 */
package com.calsalio.yd.ui.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 检测倒计时：按钮显示剩余秒数并不可点，结束时恢复为“检测”。
 * onTickStart is called once, at the first tick; onFinish when the time is up.
 */
public class TimerCount extends CountDownTimer {

    private Button button;
    private TimingListener listener;
    /**
     * This is never reset, so onTickStart fires only once per instance even if start() is called
     * again.
     */
    private boolean started;

    public TimerCount(String data, long millisInFuture, long countDownInterval, Button button, TimingListener listener) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.listener = listener;
    }

    public void setBnt(Button button) {
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!started) {
            started = true;
            if (listener != null) {
                listener.onTickStart();
            }
        }
        if (button != null) {
            button.setClickable(false);
            // Integer division truncates, so 4999 ms left shows as "4s".
            button.setText(millisUntilFinished / 1000 + "s");
        }
    }

    @Override
    public void onFinish() {
        if (button != null) {
            button.setClickable(true);
            button.setText("检测");
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    public interface TimingListener {
        void onTickStart();

        void onFinish();
    }
}
