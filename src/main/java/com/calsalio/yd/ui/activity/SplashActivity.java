/*
 * Splash screen that hides the title bar and, once events are set up, waits delayMillis before
 * opening MainActivity and closing itself. The single CountDownTimer is its only state. Back and
 * onDestroy cancel the timer, so the jump does not happen after the user leaves.
 */
package com.calsalio.yd.ui.activity;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import com.calsalio.yd.R;

/**
 * Function:闪屏页
 **/
public class SplashActivity extends BaseActivity {
          CountDownTimer countDownTimer=null;
          /**
           * Total wait in milliseconds; the 1000 ms interval passed with it only drives the empty
           * onTick.
           */
          int delayMillis=2000;

        @Override
        protected void initTitleView() {
             mTitleView.setVisibility(View.GONE);
        }

        @Override
        protected View initWidgetView() {
                return View.inflate(this, R.layout.activity_splash, null);
        }

        @Override
        protected void initWidgetEvent() {
                super.initWidgetEvent();
                startCountDown();
        }

        private void startCountDown(){
                // The timer is built once and reused. Calling cancel and then start restarts the
                // full wait if this method runs again.
                if(countDownTimer==null){
                        countDownTimer=new CountDownTimer(delayMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }
                                @Override
                                public void onFinish() {
                                        toActivity(MainActivity.class);
                                        finish();
                                }
                        };
                }
                countDownTimer.cancel();
                countDownTimer.start();
        }
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                // stop the pending jump to the main screen when the user backs out
                if(keyCode==KeyEvent.KEYCODE_BACK){
                        if(countDownTimer!=null){
                                countDownTimer.cancel();
                        }
                }
            // Returning super's result keeps normal back handling, so the activity still closes.
            return super.onKeyDown(keyCode, event);
        }

        @Override
        protected void onDestroy() {
                // Cancelled so onFinish cannot open MainActivity after this activity has been
                // destroyed.
                if(countDownTimer!=null){
                        countDownTimer.cancel();
                }
                super.onDestroy();
        }
}
