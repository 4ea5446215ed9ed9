/*
 * Records the app's cache directory path in a shared static field at startup, and offers a dialog
 * for when there is no network.
 */
package cn.qualarex.janer.lawyerterminal.application;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.UtilStatic;

/**
 * 应用入口：启动时设置应用目录与缓存目录
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        UtilStatic.applicationSDDir = getCacheDir().getAbsolutePath();
    }

    /**
     * 无网络提示
     */
    public static void showNoNetWorkDlg(Context context) {
        // Needs a context that can show a window, such as an activity; the null listener makes OK
        // only close the dialog.
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_network)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
