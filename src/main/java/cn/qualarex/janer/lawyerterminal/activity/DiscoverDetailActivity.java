/*
 * Detail screen for one news item, whose id arrives as the "newsId" string extra. After the views
 * are bound, a loading dialog is shown and the inherited action object requests the item's
 * details, and both callbacks dismiss the dialog. On success only the first entry of the returned
 * list is rendered: image, title, description, risk text and recommendation.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.NewsCall;
import cn.qualarex.janer.lawyerterminal.server.response.NewsResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.List;

import okhttp3.Call;

public class DiscoverDetailActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;

    private ImageView ivDisplay, imShare;
    private LinearLayout llZan, llCollect;
    private TextView title, caseDetail, riskDetail, suggestion, titleContent;

    private String newsId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_detail);

        mContext = this;

        initIntent();
        initView();
        initData();

    }

    private void initIntent() {
        if (getIntent() != null) {
            // Left null when the intent lacks the extra, and then passed on to the request as it
            // is.
            newsId = getIntent().getStringExtra("newsId");
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle(getResources().getString(R.string.discover_detail));
        setImgLeftVisible(View.VISIBLE);

        ivDisplay = findViewById(R.id.iv_case_detail_img);
        titleContent = findViewById(R.id.tv_case_detail_title);
        caseDetail = findViewById(R.id.tv_case_detail_description);
        riskDetail = findViewById(R.id.tv_case_detail_risk);
        suggestion = findViewById(R.id.tv_case_detail_suggestion);

    }

    private void initData() {
        LoadDialog.show(mContext);
        action.newsDetails(newsId,
                new NewsCall() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoadDialog.dismiss(mContext);
                        // The error text shown is the exception message, and the views keep their
                        // layout defaults.
                        ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(List<NewsResponse.NewsBean> response, int id) {
                        LoadDialog.dismiss(mContext);
                        // A null or empty list leaves the screen unfilled, which also stops
                        // response.get(0) in handleData from failing.
                        if (response != null && !response.isEmpty()) {
                            handleData(response);
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

    private void handleData(List<NewsResponse.NewsBean> response) {
        NewsResponse.NewsBean newsBean = response.get(0);

        // Glide loads the image asynchronously into ivDisplay. With no URL, the image view keeps
        // what the layout gives it.
        if (newsBean.getImageUrl() != null) {
            String url = newsBean.getImageUrl();
            Glide.with(mContext).load(url).into(ivDisplay);
        }
        // The text setters take the bean values directly, so a null value shows as empty text.
        titleContent.setText(newsBean.getTitle());
        caseDetail.setText(newsBean.getDetail());
        riskDetail.setText(newsBean.getRiskDescription());
        suggestion.setText(newsBean.getRecommendation());

    }
}
