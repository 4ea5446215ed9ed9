/*
 * Process-wide singleton over LocalBroadcastManager that keeps one receiver per action string, so
 * callers can register, send and later unregister by the action alone.
 */
package cn.qualarex.janer.lawyerterminal.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用内广播：按action注册、发送与注销
 */
public class BroadcastManager {

    private static BroadcastManager instance;
    private final LocalBroadcastManager manager;
    private final Map<String, BroadcastReceiver> receivers = new HashMap<>();

    private BroadcastManager(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Synchronized so concurrent first calls create only one instance; contexts passed in later
     * calls are ignored.
     */
    public static synchronized BroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new BroadcastManager(context);
        }
        return instance;
    }

    public void addAction(String action, BroadcastReceiver receiver) {
        // A second receiver for the same action replaces the map entry, so a later destroy
        // unregisters only that newest one.
        receivers.put(action, receiver);
        manager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void sendBroadcast(String action) {
        manager.sendBroadcast(new Intent(action));
    }

    /**
     * An action with no stored receiver is ignored.
     */
    public void destroy(String action) {
        BroadcastReceiver receiver = receivers.remove(action);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
    }
}
