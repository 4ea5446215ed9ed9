/*
 * Static facade that shows and closes UtilDialog's progress dialog.
 */
package cn.qualarex.janer.lawyerterminal.widgets.tools;

import android.content.Context;

import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;

/**
 * 加载对话框：即UtilDialog的进度对话框
 */
public class LoadDialog {

    public static void show(Context context) {
        UtilDialog.showDialogProcess(context);
    }

    public static void dismiss(Context context) {
        UtilDialog.closeDialogProcess();
    }
}
