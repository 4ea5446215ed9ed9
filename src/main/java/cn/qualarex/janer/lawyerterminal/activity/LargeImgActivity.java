/*
 * Shows one image full screen. The base title bar is hidden, and the "largeImg" intent extra is
 * used as a URL and loaded into the single ImageView through GlideUtil, using the inherited
 * mContext.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.GlideUtil;

public class LargeImgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_img);
        ImageView large = findViewById(R.id.iv_large_img);

        setBaseTitleVisible(View.GONE);

        if (getIntent() != null){
            String url = getIntent().getStringExtra("largeImg");
            GlideUtil.displayUrl(mContext,url,large);
        }
    }
}
