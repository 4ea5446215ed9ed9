/*
 * Decides whether a touch fell outside the focused text field, so the caller can hide the soft
 * keyboard.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框工具
 */
public class EditUtil {

    /**
     * 点在获得焦点的输入框之外时应收起软键盘
     */
    public static boolean isShouldHideInput(View focused, MotionEvent ev) {
        // Only an EditText counts; any other focused view, or null, returns false.
        if (focused instanceof EditText) {
            int[] location = {0, 0};
            focused.getLocationInWindow(location);
            int left = location[0], top = location[1];
            // Bounds are exclusive: with left 100 and width 200, x must lie strictly between 100
            // and 300, so a touch exactly on an edge counts as outside.
            return !(ev.getX() > left && ev.getX() < left + focused.getWidth()
                    && ev.getY() > top && ev.getY() < top + focused.getHeight());
        }
        return false;
    }
}
