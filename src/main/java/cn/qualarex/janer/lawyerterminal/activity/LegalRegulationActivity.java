/*
 * Shows one regulation. It reads an id from the launching intent and asks the inherited action
 * object for that regulation's detail while a loading dialog is up. It then puts the returned name
 * in the title and the body text in a text view.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalRegulationDetailCall;
import cn.qualarex.janer.lawyerterminal.server.response.RegulationDetailResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

/**
 * 法规详情
 */

public class LegalRegulationActivity extends BaseActivity {

    private TextView tvDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_regulation);
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        tvDetail = findViewById(R.id.tv_legal_regulation_detail);
        // FragmentRegulation appends a space to the id.
        String regulationId = String.valueOf(getIntent().getStringExtra("regulationId")).trim();
        // The dialog is shown before the request, and both callbacks dismiss it, on error as well
        // as on a response.
        LoadDialog.show(mContext);
        action.legalRegulationDetail(regulationId, new LegalRegulationDetailCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(RegulationDetailResponse response, int id) {
                LoadDialog.dismiss(mContext);
                // A null response still closes the dialog but leaves the title and text unchanged.
                if (response != null) {
                    setTitle(response.getName());
                    tvDetail.setText(response.getDetail());
                }
            }
        });
    }
}
