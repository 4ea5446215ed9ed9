/*
 * Opens a web page inside the app: the title and the address both come from the launching intent's
 * extras, and a WebView loads that address.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;

/**
 * 实用链接
 */

public class UsefulConnectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_connection);
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getIntent().getStringExtra("connectionTitle"));
        WebView webView = findViewById(R.id.wv_useful_connection);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The client is set before this call so that redirects from the very first load also stay
        // in the view.
        webView.loadUrl(getIntent().getStringExtra("connectionUrl"));
    }
}
