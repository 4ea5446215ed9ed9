/*
 * Drives the reset-password layout. init reads the "resetPhone" and "resetCode" extras, and two
 * text watchers keep mNewPwd and mNewPwdAgain matching the fields. The confirm button validates
 * both values before calling forgetPwdRequest. A press outside the focused input closes the soft
 * keyboard before normal dispatch.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

/**
 * 忘记密码
 */

public class ForgetPswActivity extends BaseActivity {
    private EditText etNewPwd, etNewPwdAgain;
    private Button btnResetConfirm;
    /**
     * The password fields stay null until typed and are kept trimmed. mPhone and mCode stay null
     * if their extras are absent.
     */
    private String mNewPwd, mNewPwdAgain, mPhone, mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        init();
        initView();
        // initListeners relies on the views found in initView, so that call must come first.
        initListeners();
    }

    private void init() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getString(R.string.title_reset_pwd));

        if (getIntent() != null) {
            mPhone = getIntent().getStringExtra("resetPhone");
            mCode = getIntent().getStringExtra("resetCode");

        }
    }

    private void initView() {
        etNewPwd = findViewById(R.id.et_reset_new_pwd);
        etNewPwdAgain = findViewById(R.id.et_reset_again_pwd);
        btnResetConfirm = findViewById(R.id.btn_reset_confirm);

    }

    private void initListeners() {
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming on every change means the value tested on confirm never has leading or
                // trailing spaces, so " ab12" and "ab12" compare equal.
                mNewPwd = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etNewPwdAgain.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mNewPwdAgain = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 重置密码时，密码要求是字母数字组合，如果不满足条件，toast短信提示。
         * 提交请求的同时要携带手机号码，所以手机号码需要从前一页面传递过来
         */
        btnResetConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failed check is reported, in the order empty new password, empty
                // repeat, format of the new password, then mismatch. The format rule is applied to
                // mNewPwd alone, since the equality test then covers the repeat. TextUtils.isEmpty
                // also treats the untouched null value as empty.
                if (TextUtils.isEmpty(mNewPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_null);
                } else if (TextUtils.isEmpty(mNewPwdAgain)) {
                    ToastUtil.shortToast(mContext, R.string.new_pwd_is_null);
                } else if (!RegexUtils.isNumberAndAlpha(mNewPwd)) {
                    ToastUtil.shortToast(mContext, R.string.pwd_is_invalid);
                } else if (!mNewPwd.equals(mNewPwdAgain)) {

                    ToastUtil.shortToast(mContext, R.string.pwd_is_not_same);
                } else {
                    forgetPwdRequest();

                }
            }
        });

    }

    /**
     * 触摸Input外的页面，自动收起输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press that EditUtil.isShouldHideInput flags for the focused view closes the keyboard,
        // and the press then goes through normal Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go to the window directly and fall back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private void forgetPwdRequest() {
    }

}
