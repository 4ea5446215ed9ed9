/*
 * Shows short toasts from either a string or a string resource id.
 */
package cn.qualarex.janer.lawyerterminal.widgets.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时提示
 */
public class ToastUtil {

    public static void shortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overload treats the value as a resource id, not as a number to print.
     */
    public static void shortToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
