/*
 * Static facade that forwards debug log calls to UtilLog.
 */
package cn.qualarex.janer.lawyerterminal.widgets.tools;

import cn.qualarex.janer.lawyerterminal.utils.UtilLog;

/**
 * 日志：即UtilLog
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        UtilLog.d(tag, msg);
    }
}
