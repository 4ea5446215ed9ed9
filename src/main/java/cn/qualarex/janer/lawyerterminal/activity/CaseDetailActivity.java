/*
 * Shows a single legal-service case passed in through the intent: its title, text, lawyer name and
 * picture, and a grid of images. The lawyer's professional areas are fetched separately from the
 * server by lawyer id, then shown and kept for later. Tapping the lawyer block copies the case
 * member's details into a LawyerInfoBean for LawyerInfoActivity, and tapping an image opens
 * LargeImgActivity with its URL. onCreate runs the steps in a fixed order: intent, views, data,
 * then events.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ExpertCall;
import cn.qualarex.janer.lawyerterminal.server.response.ExpertResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 案列详情
 */
public class CaseDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvName;
    private TextView tvExpert;
    private ImageView imLawyer;
    private GridViewForScrollView gvImages;
    private LinearLayout llLawyer;
    /**
     * Case read from the intent under the key serviceCaseDetails; used by initData and by the
     * lawyer click handler.
     */
    private LegalServiceResponseL.LegalServiceLBean legalServiceLBean;
    /**
     * Replaced by the case's image list in initData; the grid adapter and the image click handler
     * both index into this same list.
     */
    private List<String> listImages = new ArrayList<>();
    /**
     * Stays empty when the case has no member id, and then no expert request is made.
     */
    private String lawyerId = "";
    /**
     * Starts as a single space, which TextUtils.isEmpty treats as non-empty. If the lawyer block
     * is tapped before the expert reply arrives, the bean gets " " as its expert value.
     */
    private String expertArea = " ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes through BaseActivity, so the case layout is placed below the shared title bar.
        setContentView(R.layout.activity_case_detail);
        //获得上下文
        mContext = this;
        //获取意图启动对象
        initIntent();
        //初始化控件
        initView();
        //初始化数据
        initData();
        //初始化事件（点击事件）
        initEvent();
    }

    /**
     * 初始化启动意图
     */
    private void initIntent() {
        //设置状态栏颜色
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        //设置标题栏
        setTitle("案列详情");
        //显示左边按钮
        this.setImgLeftVisible(View.VISIBLE);
        if (getIntent() != null) {
            //获取传递值
            legalServiceLBean = (LegalServiceResponseL.LegalServiceLBean) getIntent().
                    getSerializableExtra("serviceCaseDetails");
            if (legalServiceLBean.getMember() != null && !TextUtils.isEmpty(legalServiceLBean.getMember().getId())) {
                lawyerId = legalServiceLBean.getMember().getId();
            }
        }
        // Looked up here rather than in initView because the expert callback below writes to it,
        // and initView has not run yet.
        tvExpert = findViewById(R.id.tv_case_detail_lawyer_expert_2);
        if (!TextUtils.isEmpty(lawyerId)) {
            // Both callbacks dismiss the loading dialog, so it closes whether the request fails or
            // succeeds.
            LoadDialog.show(mContext);
            action.expert(lawyerId, new ExpertCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                }

                @Override
                public void onResponse(ExpertResponse response, int id) {
                    LoadDialog.dismiss(mContext);
                    // A null response or null areas leave both the view and expertArea unchanged.
                    if (response != null && response.getProfessionalAreas() != null) {
                        expertArea = response.getProfessionalAreas();
                        tvExpert.setText(response.getProfessionalAreas());
                    }
                }
            });
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        tvTitle = findViewById(R.id.tv_case_detail_title_2);
        tvContent = findViewById(R.id.tv_case_detail_content_2);
        tvName = findViewById(R.id.im_case_detail_lawyer_name_2);
        gvImages = findViewById(R.id.gv_case_detail_2);
        imLawyer = findViewById(R.id.im_case_detail_lawyer_image_2);
        llLawyer = findViewById(R.id.ll_case_detail_lawyer_2);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //如果LegalServiceLBean不为空
        if (null != legalServiceLBean) {
            // Each field is written only when non-empty, so for missing values whatever text or
            // image the layout set stays.
            if (legalServiceLBean.getMember() != null) {
                if (!TextUtils.isEmpty(legalServiceLBean.getMember().getName())) {
                    tvName.setText(legalServiceLBean.getMember().getName());
                }
                if (!TextUtils.isEmpty(legalServiceLBean.getMember().getImageUrl())) {
                    String url = legalServiceLBean.getMember().getImageUrl();
                    Glide.with(mContext).load(url).into(imLawyer);
                }
            }
            if (!TextUtils.isEmpty(legalServiceLBean.getTitle())) {
                tvTitle.setText(legalServiceLBean.getTitle());
            }
            if (!TextUtils.isEmpty(legalServiceLBean.getDetail())) {
                tvContent.setText(legalServiceLBean.getDetail());
            }
            // With no image list the grid gets no adapter and listImages stays the empty list,
            // which the click guard in initEvent relies on.
            if (null != legalServiceLBean.getImageUrl()) {
                listImages = legalServiceLBean.getImageUrl();
                gvImages.setAdapter(new UtilCommonAdapter<String>(mContext, listImages, R.layout.images_item) {
                    @Override
                    public void convert(UtilViewHolder holder, String item) {
                        // Reads the URL from listImages by the holder's position rather than from
                        // item. An empty URL leaves the image view as it was.
                        int position = holder.getPosition();
                        ImageView imageView = holder.getView(R.id.im_images_item);
                        if (!TextUtils.isEmpty(listImages.get(position))) {
                            String url = listImages.get(position);
                            Glide.with(mContext).load(url).into(imageView);
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加点击事件
     * */
    private void initEvent() {

        llLawyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LawyerInfoActivity.class);
                Bundle bundle = new Bundle();
                // Fields are copied only when present, so LawyerInfoActivity receives a bean with
                // unset values for anything missing.
                LawyerInfoBean lawyerInfoBean = new LawyerInfoBean();
                if (null != legalServiceLBean.getMember()) {
                    if (!TextUtils.isEmpty(legalServiceLBean.getMember().getName())) {
                        lawyerInfoBean.setLawyerName(legalServiceLBean.getMember().getName());
                    }
                    if (null != legalServiceLBean.getMember().getServiceGroup()
                            && !TextUtils.isEmpty(legalServiceLBean.getMember().getServiceGroup().getName())) {
                        lawyerInfoBean.setGroup(legalServiceLBean.getMember().getServiceGroup().getName());
                    }
                    if (!TextUtils.isEmpty(legalServiceLBean.getMember().getPhoneNumber())) {
                        lawyerInfoBean.setPhone(legalServiceLBean.getMember().getPhoneNumber());
                    }
                    if (!TextUtils.isEmpty(expertArea)) {
                        lawyerInfoBean.setExpert(expertArea);
                    }
                    if (null != legalServiceLBean.getMember().getOrganization()
                            && !TextUtils.isEmpty(legalServiceLBean.getMember().getOrganization().getName())) {
                        lawyerInfoBean.setBelong(legalServiceLBean.getMember().getOrganization().getName());
                    }
                }
                // Passed as a Serializable under caseLawyerDetails, the key the receiving screen
                // reads.
                bundle.putSerializable("caseLawyerDetails", lawyerInfoBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Prevents opening the large-image screen when the case had no images.
                if (null != listImages && listImages.size() > 0) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    // The tapped image's URL is passed under the key largeImg.
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });
    }
}
