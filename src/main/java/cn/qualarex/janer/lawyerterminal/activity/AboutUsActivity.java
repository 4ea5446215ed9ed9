/*
 * Shows the about screen: it inflates the layout, colours the status bar, sets the title and fills
 * one label with the installed app's version name, read from the package manager when the screen
 * is created.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;

/**
 * 关于我们
 */

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getString(R.string.title_about_us));
        TextView tvVersion = findViewById(R.id.tv_about_us_version);
        try {
            // Flag 0 asks for no extra package data. On NameNotFoundException the label keeps
            // whatever text the layout gives it.
            tvVersion.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
