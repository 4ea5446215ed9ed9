/*
 * Forwards tagged messages to android.util.Log at five levels, but only while the static isOpen
 * flag is true; it starts false, so nothing is logged until a caller sets it.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.util.Log;

public class UtilLog {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;
    /**
     * No method here reads LEVEL; only isOpen decides whether anything is written.
     */
    public static final int LEVEL = NOTHING;

    public static boolean isOpen = false;

    public static void v(String tag, String msg) {
        if (isOpen) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isOpen) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isOpen) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isOpen) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isOpen) {
            Log.e(tag, msg);
        }
    }

}
