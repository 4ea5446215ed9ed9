package cn.qualarex.janer.lawyerterminal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.server.BaseAction;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ApiServer;

/**
 * Starts the stand-in server on 127.0.0.1 for each test and points the app at it; helpers to sign
 * in as a seeded member and to let the main looper run until the app has shown what a test waits for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {

    public static final String LEADER = "m-leader", LEADER_PHONE = "13800000001", LEADER_PWD = "leader123";
    public static final String MEMBER = "m-li", MEMBER_PHONE = "13800000002", MEMBER_PWD = "member123";

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0);
        System.setProperty(BaseAction.DOMAIN_PROPERTY, server.baseUrl());
    }

    /** Also lets dismissed dialogs finish, so the app's shared dialogs start clean in the next test. */
    @After
    public void stopServer() {
        idle();
        server.stop();
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores what a sign-in stores: the bearer token, the member's Id and role. */
    protected void signIn(String memberId, String phone, String password, boolean leader) throws Exception {
        String token = login(phone, password);
        UtilSP.put(app(), "access_token", "Bearer " + token);
        UtilSP.put(app(), "Id", memberId);
        UtilSP.put(app(), "isLeader", leader);
    }

    /** A token from the stand-in, or null when it refuses the credentials. */
    protected String login(String phone, String password) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "token")
                .post(new FormBody.Builder().add("username", phone).add("password", password).add("grant_type", "password").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful()
                    ? JsonParser.parseString(response.body().string()).getAsJsonObject().get("access_token").getAsString() : null;
        }
    }

    /** Stands for a system content store (the SMS inbox, the gallery): one row of one column. */
    public static class OneRowProvider extends ContentProvider {
        static String column, value;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            cursor.addRow(new Object[]{value});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Lets the main looper and its clock run until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met in time");
    }

    /** An authorised GET on the stand-in, as the app sends it; the body. */
    protected String get(String path) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + path)
                .header("Authorization", String.valueOf(UtilSP.get(app(), "access_token", ""))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Pulls the content of a pull-to-refresh layout down by touch and lets go. */
    protected static void pull(View frame) {
        long t = SystemClock.uptimeMillis();
        int[] ys = {10, 150, 300, 450};
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
    }

    protected static int count(AdapterView<?> list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The row view at a position, laid out by the list's own adapter. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, (ViewGroup) list);
    }

    protected static void clickRow(AdapterView<?> list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    protected Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected JsonObject find(String table, String id) {
        for (JsonElement e : server.data().getAsJsonArray(table)) {
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
