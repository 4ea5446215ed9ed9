/*
 * Shows a lawyer's profile in five text views. initIntent takes a lawyer id from UtilSP, blanks
 * it, and when it is set asks action.expert for the lawyer's professional areas. It also reads up
 * to three LawyerInfoBean extras. initData then copies name, group, belong and phone from each
 * bean present, so when several are passed the last one applied wins. The expert text can be set
 * both by the beans and by the asynchronous reply.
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
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ExpertCall;
import cn.qualarex.janer.lawyerterminal.server.response.ExpertResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * 个人资料
 */

public class LawyerInfoActivity extends BaseActivity {
    private TextView tvName,tvGroup,tvBelong,tvPhone,tvExpert;
    private Context mContext;
    private String strTitle;
    private LawyerInfoBean lawyerInfoBean,advisoryLawyerBean,caseLawyerBean;
    private String lawyerId = "";
    private String expertArea = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        mContext = this;
        initIntent();
        initView();
        initData();
    }

    private void initIntent(){
        // tvExpert is looked up here, before initView, because the expert callback registered
        // below writes to it.
        tvExpert = findViewById(R.id.tv_info_expert);
        // The stored id is read and then blanked at once, so it serves one opening of this screen
        // only. A later opening with no new value skips the request.
        lawyerId = String.valueOf(UtilSP.get(mContext,"lawyerId",""));
        UtilSP.put(mContext,"lawyerId","");
        if (!TextUtils.isEmpty(lawyerId)) {
            LoadDialog.show(mContext);

            action.expert(lawyerId, new ExpertCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext,"onError:" + e.getMessage());
                }

                @Override
                public void onResponse(ExpertResponse response, int id) {
                    LoadDialog.dismiss(mContext);

                    // When the reply arrives after initData has run, a non-null professional-areas
                    // value replaces any expert text taken from a bean.
                    if (response != null && response.getProfessionalAreas() != null) {
                        expertArea = response.getProfessionalAreas();
                        tvExpert.setText(expertArea);
                    }
                }
            });
        }

        Intent intent = getIntent();
        if (intent != null){
            // Each of the three extras is read separately and may be null. The cast assumes any
            // value stored under these keys is a LawyerInfoBean.
            lawyerInfoBean = (LawyerInfoBean) getIntent().getSerializableExtra("personal_info");

            advisoryLawyerBean = (LawyerInfoBean) getIntent().getSerializableExtra("advisoryDetail");

            caseLawyerBean = (LawyerInfoBean) getIntent().getSerializableExtra("caseLawyerDetails");

        }
    }

    private void initView(){
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle("个人资料");
        setImgLeftVisible(View.VISIBLE);
        tvName = findViewById(R.id.tv_info_name);
        tvGroup = findViewById(R.id.tv_info_group);
        tvBelong = findViewById(R.id.tv_info_belong);
        tvPhone = findViewById(R.id.tv_info_phone);

    }

    private void initData(){

        // The beans are applied in the fixed order personal_info, advisoryDetail,
        // caseLawyerDetails, each overwriting the text the earlier one set. With all three
        // present, the case bean's values show.
        if (lawyerInfoBean != null){
            tvName.setText(lawyerInfoBean.getLawyerName());
            tvGroup.setText(lawyerInfoBean.getGroup());
            tvBelong.setText(lawyerInfoBean.getBelong());
            tvPhone.setText(lawyerInfoBean.getPhone());
            tvExpert.setText(lawyerInfoBean.getExpert());
        }

        // This bean sets no expert text, so tvExpert keeps whatever personal_info or the server
        // reply put there.
        if (advisoryLawyerBean != null){
            tvName.setText(advisoryLawyerBean.getLawyerName());
            tvGroup.setText(advisoryLawyerBean.getGroup());
            tvBelong.setText(advisoryLawyerBean.getBelong());
            tvPhone.setText(advisoryLawyerBean.getPhone());
         }

        if (caseLawyerBean != null){
            tvName.setText(caseLawyerBean.getLawyerName());
            tvGroup.setText(caseLawyerBean.getGroup());
            tvBelong.setText(caseLawyerBean.getBelong());
            tvPhone.setText(caseLawyerBean.getPhone());
            tvExpert.setText(caseLawyerBean.getExpert());

        }
    }
}
