/*
 * Keeps one process-wide stack of activities that callers add and remove. finishAllActivity
 * finishes every tracked activity that is not already finishing, then empties the stack.
 */
package cn.qualarex.janer.lawyerterminal.manager;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    /**
     * The instance is created lazily on the first call; synchronized stops two threads from each
     * creating one.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activityStack) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
