/*
 * Watches the SMS provider. On each change it reads the newest inbox message and copies its first
 * run of four to six digits into a code field. It does nothing until registered with a
 * ContentResolver, and the Handler passed in sets the thread that onChange runs on.
 */
package cn.qualarex.janer.lawyerterminal.utils.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信：收到新短信时把其中的验证码填入输入框
 */
public class SmsContent extends ContentObserver {

    private final Context context;
    private final EditText codeField;

    public SmsContent(Context context, Handler handler, EditText codeField) {
        super(handler);
        this.context = context;
        this.codeField = codeField;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            // Sorting by date, newest first, makes the first row the newest message; only the body
            // column is fetched.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                // find takes the first match, so within a longer run of digits it takes the first
                // six.
                Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
                if (matcher.find()) {
                    codeField.setText(matcher.group());
                    // Puts the text cursor after the filled code.
                    codeField.setSelection(codeField.getText().length());
                }
            }
        } catch (SecurityException e) {
            // 未授予读取短信权限
        } finally {
            // Closed in finally so the cursor is released on every path, including a denied read.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
