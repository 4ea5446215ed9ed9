/*
 * Lets a user who reaches this screen with a phone number set a new password. init reads the phone
 * from the "resetPhone" extra, and two text watchers keep mNewPwd and mNewPwdAgain in step with
 * the fields. The confirm button checks both values before forgetPwdRequest sends the phone and
 * new password through action.forgetPsw. A non-null reply clears UtilSP storage and opens
 * LoginActivity with the phone and new password. A press outside the focused input hides the soft
 * keyboard.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.qualarex.janer.lawyerterminal.server.network.callback.ForgetPswCall;
import cn.qualarex.janer.lawyerterminal.server.response.ForgetPswResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * 忘记密码
 */

public class ForgetPassWordActivity extends BaseActivity{
    private EditText etNewPwd,etNewPwdAgain;
    private Button btnResetConfirm;
    /**
     * Both passwords stay null until their field is first edited, and they are stored trimmed, so
     * "  ab12  " is kept as "ab12". mPhone stays null if the extra is absent.
     */
    private String mNewPwd,mNewPwdAgain,mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        // initListeners attaches to views that initView looks up, so it has to run after initView.
        init();
        initView();
        initListeners();
    }

    private void init(){
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle(getString(R.string.title_reset_pwd));


        if (getIntent() != null){
            mPhone = getIntent().getStringExtra("resetPhone");
        }
    }

    private void initView(){
        etNewPwd = findViewById(R.id.et_reset_new_pwd);
        etNewPwdAgain = findViewById(R.id.et_reset_again_pwd);
        btnResetConfirm = findViewById(R.id.btn_reset_confirm);

    }

    private void initListeners(){
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
                // Only the first failed check is reported, in this order: empty new password,
                // empty repeat, new password failing RegexUtils.isNumberAndAlpha, then a mismatch.
                // The format test looks at mNewPwd alone, because the equality test then covers
                // the repeat. For "ab12" and "ab13" the first three checks pass and the mismatch
                // toast shows. TextUtils.isEmpty also catches the null value held before any
                // typing.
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
        // On a press, the keyboard is hidden when EditUtil.isShouldHideInput judges the touch to
        // fall outside the focused view. The event then goes through normal Activity dispatch.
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

        // Any other action goes straight to the window and falls back to onTouchEvent when no view
        // consumes it. This matches Activity dispatch apart from its press-only user-interaction
        // hook.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 提交新密码，成功后清空本地存储并回到登录界面
     */
    private void forgetPwdRequest() {
        // Both callbacks dismiss the loading dialog, so it closes whether the request ends in an
        // error or a reply.
        LoadDialog.show(mContext);
        action.forgetPsw(mPhone, mNewPwd, new ForgetPswCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext,"onError:" + e.getMessage());
            }

            @Override
            public void onResponse(ForgetPswResponse response, int id) {
                LoadDialog.dismiss(mContext);

                // A null response closes the dialog but leaves the user on this screen with no
                // message.
                if (response != null) {
                    ToastUtil.shortToast(mContext,"密码重置成功!");
                    Intent backLoginIntent = new Intent(mContext, LoginActivity.class);
                    backLoginIntent.putExtra("resetPhone", mPhone);
                    backLoginIntent.putExtra("newPwd", mNewPwd);
                    // The phone and new password are already copied into the intent, so clearing
                    // stored values here does not lose what LoginActivity receives.
                    UtilSP.clear(mContext);
                    startActivity(backLoginIntent);
                    // finish removes this screen, so going back from the login screen does not
                    // return here.
                    finish();
                }
            }
        });
    }

}
