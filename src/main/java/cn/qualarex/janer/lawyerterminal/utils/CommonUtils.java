/*
 * Static helpers for activities and views: a status bar call, back-key handling, and switching
 * whether a view can take focus.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * Delegates to AppUtils, so the API 21 check there applies here too.
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        AppUtils.setStatusBarColor(activity, colorRes);
    }

    /**
     * 返回键关闭当前页面
     */
    public static boolean handleBack(int keyCode, Activity activity) {
        // Returning true tells the caller the key was consumed; any other key returns false so the
        // caller can pass it on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }

    public static void setFocus(View view) {
        view.setEnabled(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    /**
     * Focus is cleared first so the view gives it up before it becomes unfocusable and disabled.
     */
    public static void setNoFocus(View view) {
        view.clearFocus();
        view.setFocusable(false);
        view.setEnabled(false);
    }
}
