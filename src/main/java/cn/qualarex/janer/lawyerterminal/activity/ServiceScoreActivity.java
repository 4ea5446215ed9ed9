/*
 * Shows the service scores of the current user: a total line and one row per scored case. onCreate
 * builds the views and then calls initData, which reads the saved id "Id", shows a progress dialog
 * and asks serviceScore for that id. The callback closes the dialog and passes a non-null response
 * to handleData, which fills the header and sets an adapter. Nothing reloads after that first
 * request.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ServiceScoreCall;
import cn.qualarex.janer.lawyerterminal.server.response.ServiceScoreResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ServiceScoreActivity extends BaseActivity {
    private Context mContext;
    private ScrollView mScrollView;
    private ListViewForScrollView mListView;
    private TextView tvScore;
    private List<ServiceScoreResponse.AverageBean> listData = new ArrayList<>();
    /**
     * Filled from saved preferences in initData; an absent entry gives the default empty string,
     * turned into text by String.valueOf.
     */
    private String Id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_score);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.service));
        setImgLeftVisible(View.VISIBLE);
        tvScore = findViewById(R.id.tv_service_score_all);
        mScrollView = findViewById(R.id.src_service_score_all);
        mListView = findViewById(R.id.lv_service_score_all);
        mScrollView.smoothScrollBy(0, 0);
        // The list is made non-focusable so it does not take focus inside the scroll view.
        mListView.setFocusable(false);
    }

    private void initData() {
        Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        UtilDialog.showDialogProcess(this);
        action.serviceScore(Id, new ServiceScoreCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors only close the dialog; the screen stays empty and shows no message.
                UtilDialog.closeDialogProcess();
            }

            @Override
            public void onResponse(ServiceScoreResponse response, int id) {
                UtilDialog.closeDialogProcess();
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * When average is null or empty, listData is cleared, no adapter is set and the total line
     * keeps its layout text.
     */
    private void handleData(ServiceScoreResponse response) {
        listData.clear();
        if (response.getAverage() != null && response.getAverage().size() > 0) {
            listData = response.getAverage();
            // The header total comes only from the first entry; for example, a first entry with
            // total 120 shows "累计获得120积分".
            if (listData.get(0) != null) {
                tvScore.setText("累计获得" + listData.get(0).getTotal() + "积分");
            }
            // Each row shows case name, company name, the average prefixed with "+" and followed
            // by "积分", and the creation time formatted by DateTimeUtil; an average of 5 gives
            // "+5积分".
            mListView.setAdapter(new UtilCommonAdapter<ServiceScoreResponse.AverageBean>(mContext, listData, R.layout.service_score_item) {
                @Override
                public void convert(UtilViewHolder holder, ServiceScoreResponse.AverageBean bean) {
                    holder.setText(R.id.tv_service_item_type, bean.getCaseName());
                    holder.setText(R.id.tv_service_item_company, bean.getCompanyName());
                    holder.setText(R.id.tv_service_item_score, "+" + bean.getAvg() + "积分");
                    TextView tvDate = holder.getView(R.id.tv_service_item_date);
                    tvDate.setText(DateTimeUtil.getDateTime(bean.getCreatedDate()));
                }
            });
        }
    }
}
