/*
 * Sets an activity's status bar to a color resource and makes random identifiers; both methods are
 * static and keep no state.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 应用工具
 */
public class AppUtils {

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds itself, or the color set next is not
            // shown.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Each call returns a new random UUID as a 36-character string with hyphens.
     */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }
}
