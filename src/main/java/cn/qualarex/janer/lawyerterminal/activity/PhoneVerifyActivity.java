/*
 * Runs the phone-verification screen. The user enters a phone number, requests an SMS code, types
 * the code, and on a successful check opens the reset-password screen with that number. Text
 * watchers keep mPhone and mCode current. The get-code link is enabled only while the phone field
 * is non-empty and no countdown runs. Clicking it sends the request and starts a 60-second
 * DownTimer, whose onTick and onFinish callbacks drive the link's label, color and isTicking. An
 * SMS content observer is registered in initView and unregistered in onDestroy.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.SendCodeCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VerifyCodeCall;
import cn.qualarex.janer.lawyerterminal.server.response.SendCodeResponse;
import cn.qualarex.janer.lawyerterminal.server.response.VerifyCodeResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.utils.sms.SmsContent;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimer;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimerListener;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LogUtil;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * 类描述：验证手机号页
 */
public class PhoneVerifyActivity extends BaseActivity implements DownTimerListener {

    private static final int VERIFY_CODE_INVALIDAE = 2000;
    private static final int VERIFY_CODE_RIGHT = 200;
    private static final int VERIFY_CODE_TIME_OUT = 1000;
    private boolean isBright = false;
    private boolean isRight = false;
    /**
     * Set true by each onTick and false by onFinish. The phone watcher reads it so typing during a
     * countdown does not replace the seconds label with the underlined link.
     */
    private boolean isTicking;
    /**
     * The running countdown, cancelled when the screen is destroyed.
     */
    private DownTimer downTimer;
    private EditText etVerifyPhone;
    private EditText etVerifyCode;
    private Button btnNext;
    private TextView tvGetVerifyCode;
    private String mPhone; //手机号
    private String mCode; //验证码
    private String bizId;
    private SmsContent smsContent; //短信监听者
    /**
     * Holds the last underlined label built by changeCodeTextStyle. Its spans are cleared when the
     * phone field empties or a countdown ends on an invalid number.
     */
    private SpannableStringBuilder codeBuilder; //改变下划线样式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
        // initView must run before initListeners, because the listeners attach to the views that
        // initView looks up.
        init();
        initView();
        initListeners();
    }

    private void init() {
        CommonUtils.setStatusBarColor(this, R.color.blue_bg);
        setTitle(getString(R.string.title_verify_phone));
    }

    private void initView() {
        etVerifyPhone = findViewById(R.id.et_verify_phone);
        etVerifyCode = findViewById(R.id.et_verify_code);
        tvGetVerifyCode = findViewById(R.id.tv_get_verify_code);
        btnNext = findViewById(R.id.btn_verify_next);
        //初始化btn状态
        tvGetVerifyCode.setEnabled(false);
        //注册短信监听
        smsContent = new SmsContent(this, new Handler(), etVerifyCode);
        // notifyForDescendants is true, so changes under any sub-URI of the SMS provider reach the
        // observer, which was handed the code field. The matching unregister is in onDestroy.
        this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    /**
     * 改变按钮下划线字体样式
     */
    private void changeCodeTextStyle() {
        // Reads whatever label is shown, such as the get-code text restored by onFinish, so the
        // underline spans the full current text from 0 to its length.
        String verifyCode = tvGetVerifyCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(verifyCode);
        codeBuilder.setSpan(new UnderlineSpan(), 0, verifyCode.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvGetVerifyCode.setText(codeBuilder);
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.title_bar));
        tvGetVerifyCode.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void initListeners() {
        //输入手机号
        etVerifyPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only leading and trailing spaces are trimmed here. Interior spaces stay in
                // mPhone and are rejected later by the get-code click handler.
                mPhone = s.toString().trim();
                if (!TextUtils.isEmpty(mPhone)) {
                    LogUtil.d("tag", mPhone.replaceAll(" ", ""));
//                    获取验证码按钮
                    if (!isTicking) {//判断是否在计时
                        changeCodeTextStyle();
                    }
                } else {
                    // With an empty field the link is disabled. During a countdown it keeps the
                    // active color because it is showing the remaining seconds.
                    tvGetVerifyCode.setEnabled(false);
                    if (isTicking) {
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.title_bar));
                    } else {
                        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.hint_color));
                        if (codeBuilder != null) {//清空codeBuilder所有下划线
                            codeBuilder.clearSpans();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入验证码
        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCode = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //获取验证码
        tvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects numbers with interior spaces, such as "138 0013 8000". Leading and
                // trailing spaces were already trimmed by the watcher.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) { //有空格
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                } else {
                    if (!TextUtils.isEmpty(mPhone)) {
                        // Only the length is checked before sending. The RegexUtils mobile check
                        // is applied later, by the next button and by onFinish.
                        if (mPhone.length() == 11) {//合格判断手机号
                            //联网，获取验证码
                            sendCodeRequest();
                            //启动计时器
                            downTimer = new DownTimer();
                            downTimer.setListener(PhoneVerifyActivity.this);
                            // 60 * 1 * 1000 is 60,000 ms. The timer starts right after the request
                            // is issued, whatever its outcome, and each tick disables the link.
                            downTimer.startDown(60 * 1 * 1000);
                        } else {
                            ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                        }
                    } else {
                        ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                    }

                }
            }
        });
        //下一步
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty phone, then empty code, then the
                // mobile-number pattern. Only the first failure is shown.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
                } else {
                    if (TextUtils.isEmpty(mCode)) {
                        ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
                    } else {
                        if (!RegexUtils.isMobileNumber(mPhone)) {
                            ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
                        } else {
                            verifyCodeRequest();

                        }
                    }
                }
            }
        });
    }

    private void checkPhoneAvailableRequest() {
    }


    /**
     * 点击获取验证码，发送手机号
     * 接收响应
     */
    private void sendCodeRequest() {
        UtilDialog.showDialogProcess(mContext);
        // A progress dialog is shown first and closed in both callbacks, so the dialog never
        // outlives the request.
        action.sendCode(mPhone, new SendCodeCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                UtilDialog.closeDialogProcess();
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(SendCodeResponse response, int id) {
                UtilDialog.closeDialogProcess();
                // Any non-null response is treated as a sent code. No field of the response is
                // inspected.
                if (response != null) {
                    Toast.makeText(mContext, "验证码发送成功！", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void verifyCodeRequest() {
        LoadDialog.show(mContext);
        // The loading dialog opened above is dismissed in both the error and success callbacks.
        action.verifyCode(mPhone, mCode, new VerifyCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(VerifyCodeResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // On any non-null response, the phone number is passed under the key "resetPhone".
                // This screen is not finished, so it stays on the back stack.
                if (response != null) {
                    //验证通过，跳转到重置密码页
                    Intent toResetPwdIntent = new Intent(PhoneVerifyActivity.this, ForgetPassWordActivity.class);
                    toResetPwdIntent.putExtra("resetPhone", mPhone);
                    startActivity(toResetPwdIntent);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer added in initView and stops the most recent countdown so it
        // cannot update the views after destruction.
        this.getContentResolver().unregisterContentObserver(smsContent);
        if (downTimer != null) {
            downTimer.stopDown();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.title_bar));
        // Integer division drops the fraction, so 59,400 ms remaining shows as "59s".
        tvGetVerifyCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        tvGetVerifyCode.setEnabled(false);
        isBright = false;
        isTicking = true;
    }

    @Override
    public void onFinish() {
        isTicking = false;
        tvGetVerifyCode.setText(R.string.register_get_verify_code);
        // Re-validates the field text with the mobile-number pattern rather than relying on
        // mPhone. The link becomes clickable again only for a plausible number. Otherwise it is
        // greyed out and its underline cleared.
        if (isValidPhone()) {
            changeCodeTextStyle();
            tvGetVerifyCode.setEnabled(true);
            isBright = true;
        } else {
            tvGetVerifyCode.setTextColor(getResources().getColor(R.color.hint_color));
            tvGetVerifyCode.setEnabled(false);
            isBright = false;
            if (codeBuilder != null) {//清空codeBuilder所有下划线
                codeBuilder.clearSpans();
            }
        }
    }

    private boolean isValidPhone() {
        // The text is trimmed before the check, so surrounding spaces alone do not make a number
        // invalid.
        String phone = etVerifyPhone.getText().toString().trim();
        if (!TextUtils.isEmpty(phone)) {
            if (RegexUtils.isMobileNumber(phone)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, the keyboard is hidden when EditUtil judges the touch to be outside the
        // focused input, and the event is then dispatched normally. Other actions go to the window
        // first and fall back to onTouchEvent, the same order Activity uses by default.
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The window token of the focused view identifies which input session to
                    // close. The null check on the service avoids a crash when it is unavailable.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }
}
