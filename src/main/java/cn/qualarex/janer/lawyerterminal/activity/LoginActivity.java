/*
 * Logs a user in with phone and password, or skips straight to the main screen when a saved
 * auto-login flag is set. Text watchers keep mPhone and mPassword in step with the two fields. The
 * login button checks them and then sends a password-grant login. A successful login stores the
 * token and phone, fetches user info, saves the member id and the auto-login flag, and then opens
 * the main screen. Registration returns the new phone and password, which are filled into the
 * fields. The activity also hides the keyboard on outside touches, pins the font scale, and makes
 * back close every tracked activity.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.server.LawyerAction;
import cn.qualarex.janer.lawyerterminal.server.network.async.AsyncTaskManager;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LoginCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UserInfoCall;
import cn.qualarex.janer.lawyerterminal.server.response.LoginResponse;
import cn.qualarex.janer.lawyerterminal.server.response.UserInfoResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.EditUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * 作用：登录页面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    protected   LawyerAction action;
    public AsyncTaskManager     mAsyncTaskManager;

    /**
     * Only the register code is handled in onActivityResult. The forget-password screen is started
     * without a result request.
     */
    private static final int REQUEST_CODE_REGISTER  = 1;
    private static final int REQUEST_CODE_FORGET_PWD = 2;

    private Context mContext;

    private EditText etLoginUser, etLoginPwd;
    private Button btnLogin;
    private TextView tvForgetPwd, tvRegister;

    /**
     * Stays null until the user types in the field, so the empty checks in onClick also cover an
     * untouched field.
     */
    private String mPhone = null;
    private String mPassword = null;
    /**
     * Sent as the grant type with every login request.
     */
    private String grantType = "password";

    private Bundle infoNotifyBundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;
        action = new LawyerAction(mContext);

        initView();
        // Runs after initView, so the views exist even when this branch finishes the activity at
        // once. Listeners are still attached afterwards.
        autoLogin();
        initListeners();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        Intent mainIntent = new Intent();
        // The flag is written only after a user-info reply in handleLogin. Once set, later
        // launches skip this screen.
        boolean autoLogin = (boolean) UtilSP.get(mContext, "autoLogin", false);
        if (autoLogin) {
            mainIntent.setClass(mContext, MainActivity.class);
            startActivity(mainIntent);
            finish();
        }
    }

    private void initView() {
        etLoginUser = findViewById(R.id.et_login_user);
        etLoginPwd = findViewById(R.id.et_login_pwd);
        btnLogin = findViewById(R.id.btn_login);
        tvForgetPwd = findViewById(R.id.tv_login_forget_pwd);
        tvRegister = findViewById(R.id.tv_login_register);

        btnLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    private void initListeners() {
        etLoginUser.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed on every change, so input that is only spaces counts as empty in the
                // login checks.
                mPhone = s.toString().trim();
            }

            @Override public void afterTextChanged(Editable s) { }
        });

        etLoginPwd.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPassword = s.toString().trim();
            }

            @Override public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: //登录
                // The break inside each check stops the switch, so a missing phone or password
                // shows a toast and no request is sent.
                if (TextUtils.isEmpty(mPhone)) {
                    ToastUtil.shortToast(this, getString(R.string.login_user_is_null));
                    break;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.shortToast(this, getString(R.string.login_pwd_is_null));
                    break;
                }
                loginRequest();
                break;

            case R.id.tv_login_forget_pwd: //忘记密码
                Intent forgetPwd = new Intent(this, PhoneVerifyActivity.class);
                startActivity(forgetPwd);
                break;

            case R.id.tv_login_register: //注册
                Intent intentReg = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intentReg, REQUEST_CODE_REGISTER);
                break;

            default:
                break;
        }
    }

    //登陆
    private void loginRequest() {
        CommonUtils.setNoFocus(etLoginUser);
        CommonUtils.setNoFocus(etLoginPwd);

        // The progress dialog appears before the check below. The check repeats the conditions
        // onClick already enforced.
        UtilDialog.showDialogProcess(mContext);

        if (!TextUtils.isEmpty(mPhone) && !TextUtils.isEmpty(mPassword)) {
            action.login(mPhone, mPassword, grantType, new LoginCall(mContext) {
                @Override public void onError(Call call, Exception e, int id) {
                    UtilDialog.closeDialogProcess();
                    // Focus returns to both fields on error as well as on a reply, so the user can
                    // edit again either way.
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                    CommonUtils.setFocus(etLoginUser);
                    CommonUtils.setFocus(etLoginPwd);
                }

                @Override public void onResponse(LoginResponse response, int id) {
                    UtilDialog.closeDialogProcess();
                    CommonUtils.setFocus(etLoginUser);
                    CommonUtils.setFocus(etLoginPwd);
                    if (response != null) {
                        handleLogin(response);
                    }
                }
            });
        }
    }

    private void handleLogin(LoginResponse response) {
        // The token is saved with the "Bearer " prefix, the form of an HTTP bearer-token
        // credential.
        UtilSP.put(mContext, "access_token", "Bearer " + response.getAccess_token());
        UtilSP.put(mContext, "loginPhone", mPhone);

        //是否自动登录
        action.userInfo(new UserInfoCall() {
            @Override public void onError(Call call, Exception e, int id) {
                UtilDialog.closeDialogProcess();
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override public void onResponse(UserInfoResponse response, int id) {
                if (response != null) {
                    // An empty id is not saved, leaving any earlier "Id" value in place. The list
                    // screen reads that value as its member id.
                    if (!TextUtils.isEmpty(response.getId())) {
                        UtilSP.put(mContext, "Id", response.getId());
                    }
                    // The flag is set, and the main screen opened, only when user info comes back
                    // non-null. Login alone is not enough.
                    UtilSP.put(mContext, "autoLogin", true);
                    ToastUtil.shortToast(mContext, "登陆成功");
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Bundle receiveBundle;
        // A cancelled or empty return gives null data, so nothing is filled in. resultCode is not
        // checked.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_CODE_REGISTER:
                    receiveBundle = data.getExtras();
                    String phone = receiveBundle.getString("registerPhone");
                    String password = receiveBundle.getString("registerPwd");
                    String name = receiveBundle.getString("registerName");

                    // Setting the text fires the text watchers, so mPhone and mPassword are
                    // updated as if the user had typed them.
                    etLoginUser.setText(phone);
                    etLoginPwd.setText(password);

                    // Phone and name are saved only when all three registration values are
                    // present.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(name)) {
                        UtilSP.put(mContext, "loginPhone", phone);
                        UtilSP.put(mContext, "loginName", name);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        // On a finger-down, the keyboard is hidden when EditUtil.isShouldHideInput reports true
        // for the focused view. The event is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (EditUtil.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

            ret = super.dispatchTouchEvent(ev);
        } else { //必不可少，否则所有的组件都不会有TouchEvent了
            // Other events follow the platform's own order: the window first, then this activity's
            // onTouchEvent if the window does not consume it. The user-interaction hook on
            // finger-down is skipped here.
            if (getWindow().superDispatchTouchEvent(ev)) {
                ret = true;
            } else {
                ret = onTouchEvent(ev);
            }
        }
        return ret;
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        Resources resources = super.getResources();
        // Each call to getResources resets the configuration to defaults, so the font scale is 1
        // whatever the system setting is.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back closes every activity the app manager tracks, and this one. The key is still
            // passed on to the default handling afterwards.
            AppManager.getAppManager().finishAllActivity();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
