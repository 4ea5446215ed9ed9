/*
 * Shows the registration agreement screen: it inflates the agreement layout, colours the status
 * bar with blue_bg and sets the agreement title, while its left-click override only defers to
 * BaseActivity's handling.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.os.Bundle;
import android.view.View;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;

/**
 * 注册协议
 */

public class RegisterAgreementActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.blue_bg);
        setTitle(getString(R.string.title_agreement));
    }
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
    }
}
