/*
 * Receives countdown updates: the remaining milliseconds on each tick, then a finish call.
 */
package cn.qualarex.janer.lawyerterminal.widgets.timer;

public interface  DownTimerListener {
    public void onTick(long millisUntilFinished);

    public void onFinish();
}
