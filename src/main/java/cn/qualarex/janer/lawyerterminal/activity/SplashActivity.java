/*
 * Decides where the app goes at launch. Without a network it shows the no-network dialog and a
 * toast, wipes the stored preferences and opens LoginActivity. With a network it waits one second
 * and reads the stored "autoLogin" flag: false goes straight to login. True with a non-empty
 * stored "access_token" shows a progress dialog and requests the user info, while an empty token
 * goes to login with preferences cleared. A successful reply stores the flag and the user Id and
 * opens MainActivity; an error clears preferences and goes to login.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.application.MyApplication;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UserInfoCall;
import cn.qualarex.janer.lawyerterminal.server.response.UserInfoResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.tools.NetStateUtils;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * SplashActivity
 * 启动页
 */
public class SplashActivity extends BaseActivity {
    private ImageView ivSplash;
    private Bundle infoNotifyBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    private void init() {
        setBaseTitleVisible(View.GONE);
        CommonUtils.setStatusBarColor(this, R.color.status_splash);
        ivSplash = findViewById(R.id.iv_splash_bg);
        // In the offline branch the splash screen is not finished, so it stays on the back stack
        // beneath LoginActivity.
        if (!NetStateUtils.isNetworkConnected(this)) {
            MyApplication.showNoNetWorkDlg(this);
            Toast.makeText(mContext, "请先连接网络！", Toast.LENGTH_SHORT).show();
            UtilSP.clear(getApplicationContext());
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        } else {
            startEntrance();
        }

    }

    private void startEntrance() {
        // The Handler posts the check one second (1000 ms) later, giving the splash image time to
        // show before any navigation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        boolean autoLogin = (boolean) UtilSP.get(SplashActivity.this, "autoLogin", false);
                        Intent intent = new Intent();
                        if (autoLogin) {
                            autoLoginRequest();
                        } else {
                            intent.setClass(SplashActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();

                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * The password is not stored, so the token kept from the last sign-in is checked instead.
     */
    private void autoLoginRequest() {
        // String.valueOf turns the stored value into text; with the "" default, a missing token
        // counts as empty and sends the user to login.
        final String token = String.valueOf(UtilSP.get(mContext, "access_token", ""));

        if (!TextUtils.isEmpty(token)) {
            UtilDialog.showDialogProcess(mContext);
            handleLogin();
        } else {
            startLoginActivity();
        }
    }

    private void handleLogin() {
        // The user-info request stands in for a sign-in check. Both outcomes close the progress
        // dialog opened in autoLoginRequest. A null reply closes the dialog and leaves this screen
        // open.
        action.userInfo(new UserInfoCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UtilDialog.closeDialogProcess();
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                startLoginActivity();
            }

            @Override
            public void onResponse(UserInfoResponse response, int id) {
                UtilDialog.closeDialogProcess();
                if (response != null) {
                    // On success the autoLogin flag is written again and the user Id is stored
                    // only when non-empty, so an empty Id leaves any stored Id in place.
                    UtilSP.put(mContext,"autoLogin",true);
                    if (!TextUtils.isEmpty(response.getId())){
                        UtilSP.put(mContext, "Id", response.getId());
                    }
                    startActivity(new Intent(mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key goes to CommonUtils.handleBack first, and the default key handling still
        // supplies the return value.
        CommonUtils.handleBack(keyCode, this);
        return super.onKeyDown(keyCode, event);
    }


    private void startLoginActivity() {
        // Clearing all preferences drops the token and the autoLogin flag, so the next launch does
        // not try automatic login again.
        UtilSP.clear(mContext);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
