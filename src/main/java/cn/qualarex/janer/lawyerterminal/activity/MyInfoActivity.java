/*
 * Shows the member's profile, received as a MineResponse extra under "myInfo", and an expertise
 * text kept in preferences. initIntent must run before initData because initData reads
 * mineResponse. Each field is written only when its value is non-empty, and for group and
 * organisation only when the parent object is also present, so missing data leaves the layout's
 * own text in place.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

public class MyInfoActivity extends BaseActivity {

    private Context mContext;
    private TextView tvName, tvPhone, tvGroup, tvBelong, tvExpert;
    private MineResponse mineResponse;
    private String expert, strTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        mContext = this;
        initIntent();
        initView();
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            mineResponse = (MineResponse) intent.getSerializableExtra("myInfo");
        }
        tvExpert = findViewById(R.id.tv_info_expert);
        // The stored "expert" value is shown only when non-empty; tvExpert is looked up here, not
        // in initView, because this method is the one that fills it.
        if (!TextUtils.isEmpty(String.valueOf(UtilSP.get(mContext, "expert", "")))) {
            expert = String.valueOf(UtilSP.get(mContext, "expert", ""));
            tvExpert.setText(expert);
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle("我的资料");
        setImgLeftVisible(View.VISIBLE);
        tvName = findViewById(R.id.tv_info_name);
        tvGroup = findViewById(R.id.tv_info_group);
        tvBelong = findViewById(R.id.tv_info_belong);
        tvPhone = findViewById(R.id.tv_info_phone);
    }

    private void initData() {
        if (!TextUtils.isEmpty(mineResponse.getName())) {
            tvName.setText(mineResponse.getName());
        }
        // Group and organisation are nested objects, so each is null-checked before its name is
        // read.
        if (mineResponse.getServiceGroup() != null && !TextUtils.isEmpty(mineResponse.getServiceGroup().getName())) {
            tvGroup.setText(mineResponse.getServiceGroup().getName());
        }
        if (mineResponse.getOrganization() != null && !TextUtils.isEmpty(mineResponse.getOrganization().getName())) {
            tvBelong.setText(mineResponse.getOrganization().getName());
        }
        if (!TextUtils.isEmpty(mineResponse.getPhoneNumber())) {
            tvPhone.setText(mineResponse.getPhoneNumber());
        }
    }
}
