/*
 * Builds the settings screen and routes its rows to the app's account screens. The screen shows
 * the total size of UtilStatic.applicationSDDir as the cache figure. Taps on the change-password,
 * change-phone and about-us rows each open their own activity. Clearing the cache and logging out
 * are each handed to UtilDialog.showDialogPN inside a ClickListener, so the dialog decides when
 * the action runs.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.interfaces.ClickListener;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilFile;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilStatic;

/**
 * SettingActivity
 * 设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llChangePsw, llChangePhone, llAboutUs, llClearCache;
    private TextView tvCache, tvQuit;
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initView, because the findViewById calls there need the
        // inflated layout; initView must come before initListener, which writes to tvCache and
        // sets listeners on the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);
        mContext = this;
        initView();
        initListener();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle("设置");
        setImgLeftVisible(View.GONE);
        llChangePsw = findViewById(R.id.ll_setting_change_psw);
        llChangePhone = findViewById(R.id.ll_setting_change_phone);
        llClearCache = findViewById(R.id.ll_setting_clear_cache);
        llAboutUs = findViewById(R.id.ll_setting_about_us);
        tvCache = findViewById(R.id.tv_setting_cache);
        tvQuit = findViewById(R.id.tv_setting_quit);
    }

    private void initListener() {
        // The cache figure is computed once, when the screen is built, and again only after a
        // clear. Files written to the directory while this screen stays open are not counted until
        // it is rebuilt.
        long cacheSize = UtilFile.getFileSize(UtilStatic.applicationSDDir);
        tvCache.setText(UtilFile.formatFileSize(cacheSize));

        llChangePsw.setOnClickListener(this);
        llChangePhone.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves all five views, so each case matches a view id; an id with no case
        // is ignored.
        switch (v.getId()) {
            case R.id.ll_setting_change_psw:
                // 修改密码
                Intent intent = new Intent(mContext, ChangePswActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_setting_change_phone:
                // 修改手机号
                Intent intentPhone = new Intent(mContext, ChangePhoneActivity.class);
                startActivity(intentPhone);
                break;

            case R.id.ll_setting_clear_cache:
                // After deleting the directory, the listener measures the directory again instead
                // of writing a fixed zero, so the label shows whatever size UtilFile.getFileSize
                // reports for it afterwards.
                ClickListener listener = new ClickListener() {
                    @Override
                    public void onClick() {
                        UtilFile.deleteFile(UtilStatic.applicationSDDir);
                        Toast.makeText(mContext, "缓存清理成功！", Toast.LENGTH_SHORT).show();
                        long cacheSize = UtilFile.getFileSize(UtilStatic.applicationSDDir);
                        tvCache.setText(UtilFile.formatFileSize(cacheSize));
                    }
                };
                UtilDialog.showDialogPN(mContext,"确认清除缓存吗？",listener);
                break;
            case R.id.ll_setting_about_us:
                // 关于我们
                Intent intentUs = new Intent(mContext, AboutUsActivity.class);
                startActivity(intentUs);
                break;
            case R.id.tv_setting_quit:
                // Logging out clears the shared preferences, closes every activity tracked by
                // AppManager, finishes this one and then opens LoginActivity. The user therefore
                // lands on the login screen with no earlier screen left on the back stack.
                ClickListener listener2 = new ClickListener() {
                    @Override
                    public void onClick() {
                        UtilSP.clear(mContext);
                        Log.d("userTag",(String) UtilSP.get(mContext,"memberID",""));
                        AppManager.getAppManager().finishAllActivity();
                        finish();
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        // overridePendingTransition is called right after startActivity, so the
                        // slide-in and slide-out animations apply to the switch to LoginActivity.
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                };
                UtilDialog.showDialogPN(mContext,"确定退出登录吗？",listener2);
                break;
        }
    }
}
