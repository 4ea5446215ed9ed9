/*
 * Lets the user replace the account phone number by entering a new number and an SMS code. Typing
 * a number enables the get-code link. Tapping it starts a 60-second DownTimer and sends the code
 * request, and the timer's onTick and onFinish callbacks drive the link's text and state. An
 * SmsContent observer is given the code field and watches the SMS provider until the screen is
 * destroyed. Confirming checks the inputs, verifies the code on the server and only then changes
 * the phone, saving the new number under loginPhone and closing the screen.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MineCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.SendCodeCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.VerifyCodeCall;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.server.response.SendCodeResponse;
import cn.qualarex.janer.lawyerterminal.server.response.VerifyCodeResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;
import cn.qualarex.janer.lawyerterminal.utils.sms.SmsContent;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimer;
import cn.qualarex.janer.lawyerterminal.widgets.timer.DownTimerListener;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

public class ChangePhoneActivity extends BaseActivity implements DownTimerListener {

    private EditText etChangePhone;

    private EditText etChangePhoneCode;

    private TextView tvChangePhoneGetCode;

    private Button btnChangePhone;

    /**
     * Last underlined copy of the link text; its spans are cleared when the link is greyed out.
     */
    private SpannableStringBuilder codeBuilder;

    private SmsContent smsContent;

    /**
     * Trimmed text of the phone field: an empty string once the field is cleared, and null before
     * the first edit.
     */
    private String mPhone;

    private String mCode;

    private String bizId;

    private String mCodeToken;

    /**
     * True from the first countdown tick until onFinish, so text edits during the countdown do not
     * re-enable the link.
     */
    private boolean isTicking;

    private static final int VERIFY_CODE_TIME_OUT = 1000;

    private static final int VERIFY_CODE_RIGHT = 200;

    private static final int VERIFY_CODE_INVALIDATE = 2000;

    private boolean isBright = true;

    /**
     * The running countdown, cancelled when the screen is destroyed.
     */
    private DownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);

        //初始化
        init();

        //初始化控件
        initView();

        //初始化监听器
        initListeners();
    }

    private void init() {
        //设置标题文本
        setTitle(getString(R.string.title_change_phone));
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
    }

    private void initView() {
        etChangePhone = findViewById(R.id.et_tv_change_phone);
        etChangePhoneCode = findViewById(R.id.et_change_phone_code);
        tvChangePhoneGetCode = findViewById(R.id.tv_change_phone_get_verify_code);
        // Starts disabled; the text watcher enables it once a number is typed.
        tvChangePhoneGetCode.setEnabled(false);
        btnChangePhone = findViewById(R.id.btn_change_phone_confirm);
        smsContent = new SmsContent(this, new Handler(), etChangePhoneCode);
        // The true flag also covers descendant URIs, so changes to any message under the SMS
        // provider are reported to smsContent.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContent);
    }

    /**
     * 改变验证码文字样式
     */
    private void changeCodeTextStyle() {
        // Underlines the whole current text, from 0 to its length, so it must run after the label
        // shown on the link is final.
        String verifyCode = tvChangePhoneGetCode.getText().toString();
        codeBuilder = new SpannableStringBuilder(verifyCode);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        codeBuilder.setSpan(underlineSpan, 0, verifyCode.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvChangePhoneGetCode.setText(codeBuilder);
        tvChangePhoneGetCode.setEnabled(true);
        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.title_bar));
        tvChangePhoneGetCode.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initListeners() {
        etChangePhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a field holding only spaces counts as empty.
                boolean isEmpty = TextUtils.isEmpty(s.toString().trim());
                if (!isEmpty) {
                    mPhone = s.toString().trim();
                    // During the countdown the link keeps its seconds display and stays disabled.
                    if (!isTicking) {
                        changeCodeTextStyle();
                    }
                } else {
                    mPhone = "";
                    tvChangePhoneGetCode.setEnabled(false);
                    // While ticking, the link keeps the highlight colour so the countdown stays
                    // readable; otherwise it is greyed and its underline dropped from the saved
                    // builder.
                    if (isTicking) {
                        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.title_bar));
                    } else {
                        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.hint_color));
                        if (codeBuilder != null) {
                            codeBuilder.clearSpans();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvChangePhoneGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPhone is already trimmed, so this only catches spaces inside the number, which
                // are rejected before the length check. A number must then be exactly 11
                // characters; a 10- or 12-character entry shows the invalid message.
                if (!TextUtils.isEmpty(mPhone) && mPhone.indexOf(' ') != -1) {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                } else if (!TextUtils.isEmpty(mPhone) && mPhone.length() == 11) {
                    //发起倒计时
                    downTimer = new DownTimer();
                    //把当前类作为接口的实现类
                    downTimer.setListener(ChangePhoneActivity.this);
                    // The 60 * 1000 = 60000 ms countdown starts before the request is sent, so it
                    // keeps running even if the request fails.
                    downTimer.startDown(60 * 1000L);
                    //发送获取验证码请求
                    sendCodeRequest();
                } else {
                    ToastUtil.shortToast(mContext, getString(R.string.phone_number_is_invalid));
                }
            }
        });

        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCode = etChangePhoneCode.getText().toString().trim();
                // Checks run in order: phone present, phone matching the mobile pattern, code
                // present. The first failure shows its message and nothing is sent.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_null);
                } else if (!RegexUtils.isMobileNumber(mPhone)) {
                    ToastUtil.shortToast(mContext, R.string.phone_number_is_invalid);
                } else if (TextUtils.isEmpty(mCode)) {
                    ToastUtil.shortToast(mContext, R.string.verify_code_is_null);
                } else {
                    //修改电话请求
                    changePhoneRequest();
                }
            }
        });
    }

    private void sendCodeRequest() {
        // Both callbacks close the progress dialog.
        UtilDialog.showDialogProcess(mContext);
        action.sendCode(mPhone, new SendCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UtilDialog.closeDialogProcess();
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(SendCodeResponse response, int id) {
                UtilDialog.closeDialogProcess();
                // Only a non-null reply shows the success toast; a null reply just closes the
                // dialog.
                if (response != null) {
                    ToastUtil.shortToast(mContext, "验证码发送成功！");
                }
            }
        });
    }

    /**
     * The code is checked first; only a passed check changes the phone.
     */
    private void verifyCodeRequest() {
        // One loading dialog covers both requests. Every way out dismisses it: a verify error, a
        // null verify reply, a change error or a change success.
        LoadDialog.show(mContext);
        action.verifyCode(mPhone, mCode, new VerifyCodeCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(VerifyCodeResponse response, int id) {
                if (response != null) {
                    // The change request is sent only from inside the verify reply, which fixes
                    // the order of the two calls.
                    action.changePhone(mPhone, mCode, new MineCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoadDialog.dismiss(mContext);
                            ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                        }

                        @Override
                        public void onResponse(MineResponse response, int id) {
                            LoadDialog.dismiss(mContext);
                            ToastUtil.shortToast(mContext, "手机号修改成功！");
                            // Stores the new number under loginPhone before the screen is closed.
                            UtilSP.put(mContext, "loginPhone", mPhone);
                            finish();
                        }
                    });
                } else {
                    LoadDialog.dismiss(mContext);
                }
            }
        });
    }

    private void changePhoneRequest() {
        verifyCodeRequest();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.title_bar));
        // Shows whole seconds left using integer division; for example, 59500 ms gives "59s".
        tvChangePhoneGetCode.setText(String.valueOf(millisUntilFinished / 1000) + "s");
        // Disabled again on every tick, so the link cannot be tapped until onFinish.
        tvChangePhoneGetCode.setEnabled(false);
        isBright = false;
        isTicking = true;
    }

    @Override
    public void onFinish() {
        isTicking = false;
        // Restores the get-code label first, because changeCodeTextStyle underlines whatever text
        // the link currently shows.
        tvChangePhoneGetCode.setText(R.string.register_get_verify_code);
        // Re-enables the link only when the field currently holds a valid mobile number; otherwise
        // the link is greyed and stays disabled.
        if (isValidPhone()) {
            tvChangePhoneGetCode.setEnabled(true);
            isBright = true;
            changeCodeTextStyle();
        } else {
            tvChangePhoneGetCode.setEnabled(false);
            tvChangePhoneGetCode.setTextColor(getResources().getColor(R.color.hint_color));
            isBright = false;
            if (codeBuilder != null) {
                codeBuilder.clearSpans();
            }
        }
    }

    /**
     * 是否是有效手机号
     */
    private boolean isValidPhone() {
        boolean flag = true;
        // Reads the field directly instead of mPhone, trims it, and requires both non-empty text
        // and a match with RegexUtils.isMobileNumber.
        String phone = etChangePhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !RegexUtils.isMobileNumber(phone)) {
            flag = false;
        }
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatchTouchEvent;
        //手指按下时判断是否隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // On a press, hides the soft keyboard when EditUtil decides the touch lies outside the
            // focused input.
            if (EditUtil.isShouldHideInput(v, ev)) {
                //获得输入管理器
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            dispatchTouchEvent = super.dispatchTouchEvent(ev);
        } else {
            // Other events go to the window and then to onTouchEvent, the same route the platform
            // dispatch uses for them.
            dispatchTouchEvent = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return dispatchTouchEvent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops observing the SMS provider registered in initView, and stops the countdown if one
        // was ever started.
        getContentResolver().unregisterContentObserver(smsContent);
        if (downTimer != null) {
            downTimer.stopDown();
        }
    }
}
