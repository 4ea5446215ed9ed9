/*
 * Stores and reads values in one private preferences file. Booleans keep their type, and every
 * other value is stored and read back as its String form.
 */
package cn.qualarex.janer.lawyerterminal.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具：取值的类型由默认值决定
 */
public class UtilSP {

    private static final String FILE_NAME = "lawyer_terminal";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that is not Boolean goes through String.valueOf, so 5 is stored as "5" and
            // null as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A non-Boolean default becomes a String, so callers get a String back even for a numeric
        // default; reading a key stored as a boolean this way throws ClassCastException.
        return sp.getString(key, String.valueOf(defaultValue));
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
