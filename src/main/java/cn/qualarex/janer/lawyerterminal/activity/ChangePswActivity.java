/*
 * Screen for changing the password: the user enters the current password and the new one twice.
 * Three text watchers copy each field's trimmed text into fields as the user types. The submit
 * button checks those copies in a fixed order, then sends all three to the server through the
 * inherited action object. A successful reply clears stored preferences, closes the open screens
 * and opens the login screen. A link-style span and a click listener on the same hint text open
 * phone verification instead, and touches outside the focused input can hide the soft keyboard.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ChangePswCall;
import cn.qualarex.janer.lawyerterminal.server.response.ChangePswResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.widgets.MyUnderlineSpan;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

public class ChangePswActivity extends BaseActivity {

    private EditText etModifyOriginalPwd, etModifyNewPwd, etModifyNewPwdAgain;
    private TextView tvToReset;
    private Button btnModifyComplete;

    /**
     * Trimmed copies of the three inputs, kept current by the text watchers. Each stays null until
     * its field first changes, and TextUtils.isEmpty treats null as empty.
     */
    private String originalStr, newPwdStr, newPwdAgainStr;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_psw);

        mContext = this;

        initView();
        initListeners();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle("修改密码");
        setImgLeftVisible(View.VISIBLE);

        tvToReset = findViewById(R.id.tv_modify_pwd_to_reset);
        String toReset = tvToReset.getText().toString();
        SpannableStringBuilder toResetBuilder = new SpannableStringBuilder(toReset);
        // Underline the last four characters as a clickable link
        toResetBuilder.setSpan(new MyUnderlineSpan(this, toReset),
                toReset.length() - 4, toReset.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvToReset.setText(toResetBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the clickable span.
        tvToReset.setMovementMethod(LinkMovementMethod.getInstance());
        btnModifyComplete = findViewById(R.id.btn_modify_pwd_complete);
        etModifyOriginalPwd = findViewById(R.id.et_modify_pwd_original);
        etModifyNewPwd = findViewById(R.id.et_modify_new_pwd);
        etModifyNewPwdAgain = findViewById(R.id.et_modify_pwd_new_again);
    }

    private void initListeners() {
        etModifyOriginalPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Trimming here means leading and trailing spaces are ignored both in the empty
                // checks and in what is sent, so a field holding only spaces counts as empty.
                originalStr = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etModifyNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                newPwdStr = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        etModifyNewPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                newPwdAgainStr = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        btnModifyComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure with one toast. First all
                // three fields must be non-empty, with the same message for each, then the new
                // password's format is checked, then the two new entries must be equal. Only the
                // new password is format-checked; the repeat just has to match it exactly, so
                // "abc123" against "abc124" fails at the last step.
                if (TextUtils.isEmpty(originalStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                    return;
                }
                if (TextUtils.isEmpty(newPwdStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                    return;
                }
                if (TextUtils.isEmpty(newPwdAgainStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                    return;
                }

                if (!RegexUtils.isNumberAndAlpha(newPwdStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                    return;
                }
                if (!newPwdStr.equals(newPwdAgainStr)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
                    return;
                }

                // Reached only when every check above has passed.
                modifyPwdRequest();
            }
        });
        tvToReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the hint view opens phone verification on top of this screen.
                startActivity(new Intent(mContext, PhoneVerifyActivity.class));
            }
        });
    }

    private void modifyPwdRequest() {
        // Sends the current password, the new one and the repeat, and the callback below handles
        // the outcome.
        action.changePsw(originalStr,
                newPwdStr,
                newPwdAgainStr,
                new ChangePswCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both outcomes close the progress dialog first. On error the exception
                        // message is shown and the screen stays open, so the user can submit
                        // again.
                        UtilDialog.closeDialogProcess();
                        ToastUtil.shortToast(mContext, "onError:" + e.getMessage());

                    }

                    @Override
                    public void onResponse(ChangePswResponse response, int id) {
                        UtilDialog.closeDialogProcess();
                        ToastUtil.shortToast(mContext, "密码修改成功！");
                        // After a successful change the user must log in again: the stored sign-in
                        // is cleared and the open screens are closed, as logging out does.
                        UtilSP.clear(mContext);
                        AppManager.getAppManager().finishAllActivity();
                        startActivity(new Intent(mContext, LoginActivity.class));
                        // finish() is also called here, so this screen ends whatever
                        // finishAllActivity covers.
                        finish();
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is intercepted. When EditUtil.isShouldHideInput returns true for the
        // focused view and this event, the keyboard is hidden from that view's window. The event
        // is still dispatched normally, so the touch itself is not lost.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            boolean shouldHideInput = EditUtil.isShouldHideInput(v, ev);
            if (shouldHideInput) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null, and in that case the keyboard is left as it
                // is.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window first, then to onTouchEvent if the window did not
        // consume the event.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
