/*
 * Wraps CountDownTimer and forwards its ticks and its finish to one listener.
 */
package cn.qualarex.janer.lawyerterminal.widgets.timer;

import android.os.CountDownTimer;

/**
 * 倒计时：每秒回调onTick，结束回调onFinish（主线程）；stopDown取消
 */
public class DownTimer {

    private DownTimerListener listener;
    private CountDownTimer timer;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    /**
     * The listener must be set first, since both callbacks call it; startDown(60000) ticks about
     * once a second with the milliseconds left, then finishes after 60 seconds.
     */
    public void startDown(long millis) {
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        }.start();
    }

    /**
     * Cancels only the timer from the most recent startDown.
     */
    public void stopDown() {
        timer.cancel();
    }
}
