/*
 * Shows one consultation with its question, images and reply thread, and lets the user post a
 * reply to it. The consultation arrives as an intent extra, either a homepage item or a my-answer
 * item. onCreate uses it to fill the header, then sets up pull-to-refresh and the listeners. The
 * reply list is fetched with getAnswerList when the automatic refresh fires shortly after start,
 * again on each pull, and again after each successful send; handleData rebuilds the list from
 * every response. The send button reads two pieces of shared state: sendContent, which the text
 * watcher keeps current, and consultationId, which comes from whichever bean was passed.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.bean.CompanyDetailBean;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.network.callback.AnswerListCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ReplyCall;
import cn.qualarex.janer.lawyerterminal.server.response.AnswerListResponse;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;
import cn.qualarex.janer.lawyerterminal.server.response.ReplyRes;
import cn.qualarex.janer.lawyerterminal.utils.AppUtils;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/*
* 咨询详情页面
* */

public class AdvisoryDetailActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    /**
     * Set to this activity in onCreate and used for toasts, the loading dialog, Glide, shared
     * preferences and intents.
     */
    private Context mContext;
    private GridViewForScrollView gvData;
    /**
     * Replaced by the response list on each reply load, so it is the list the reply adapter was
     * built on.
     */
    private List<AnswerListResponse.AnswerListBean> listData = new ArrayList<>();
    private ScrollView mScrollView;
    private ListViewForScrollView mListView;
    private EditText etAnswer;
    private ImageView imSend, imHead;
    private TextView tvAnswerCount, tvCompanyName, tvDay, tvQuestion, tvContent, tvType;
    private PtrClassicLayoutCompat ptrClassicFrameLayout;

    /**
     * Filled in initIntent from shared preferences under the key "Id", with "" as the fallback.
     */
    private String Id = "";
    /**
     * Overwritten by the id of each bean that arrived; if both beans are present, the my-answer id
     * wins because it is applied second.
     */
    private String consultationId = " ";
    /**
     * Read from the extra "lawAnswers", and null when that extra is absent.
     */
    private HomepageResponse.HomepageBean homepageBean;
    /**
     * Read from the extra "myAnswers", and null when that extra is absent.
     */
    private MyAnswerResponse.MyAnswerBean myAnswerBean;
    /**
     * Null until the first text change, then always the full current text of the answer field.
     */
    private String sendContent;
    /**
     * Empty until a bean with at least one image URL is shown; the grid click handler indexes into
     * it by position.
     */
    private List<String> listImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order of the steps matters: initView reads the beans that initIntent loads, and
        // initPtr and initListener use the views that initView finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_detail_2);

        mContext = this;
        initIntent();
        initView();
        initPtr();
        initListener();
    }

    /**
     * getSerializableExtra yields null for a missing key, so each bean stays null unless the
     * caller supplied it.
     */
    private void initIntent() {
        Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        if (getIntent() != null) {
            //首页的咨询
            homepageBean = (HomepageResponse.HomepageBean) getIntent().getSerializableExtra("lawAnswers");
            //我回答的咨询
            myAnswerBean = (MyAnswerResponse.MyAnswerBean) getIntent().getSerializableExtra("myAnswers");
        }
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.advisory_detail_title));
        setImgLeftVisible(View.VISIBLE);
        ptrClassicFrameLayout = findViewById(R.id.ptr_advisory_detail_2);
        mScrollView = findViewById(R.id.src_advisory_detail_2);
        imHead = findViewById(R.id.im_common_company);
        tvCompanyName = findViewById(R.id.tv_homepage_item_name);
        tvDay = findViewById(R.id.tv_homepage_item_day);
        tvQuestion = findViewById(R.id.tv_homepage_item_question);
        tvContent = findViewById(R.id.tv_homepage_item_content);
        tvType = findViewById(R.id.tv_homepage_item_content_type);
        tvAnswerCount = findViewById(R.id.tv_homepage_item_react_count);
        gvData = findViewById(R.id.gv_common_advisory);
        mListView = findViewById(R.id.lv_advisory_detail_2);
        etAnswer = findViewById(R.id.et_advisory_detail_2);
        imSend = findViewById(R.id.im_advisory_send_2);

        // Making the grid and list non-focusable stops either of them from taking focus and
        // dragging the ScrollView to itself when laid out.
        mScrollView.smoothScrollBy(0, 0);
        gvData.setFocusable(false);
        mListView.setFocusable(false);

        //从首页咨询列表跳转过来
        if (homepageBean != null) {
            if (homepageBean.getId() != null) {
                consultationId = homepageBean.getId();
            }
            handleLawyerAnswers();
        }
        //我作为律师回答的咨询
        if (myAnswerBean != null) {
            if (myAnswerBean.getId() != null) {
                consultationId = myAnswerBean.getId();
            }
            handleMyAnswers();
        }
    }

    /**
     * The first load comes from this automatic refresh, which enters onRefreshBegin. The list is
     * therefore first requested about 150 ms plus 1500 ms after the layout posts it.
     */
    private void initPtr() {
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The delay goes through the member handler so that onDestroy can cancel it.
                // refreshComplete runs right after the request starts, not when it returns; the
                // loading dialog covers the wait.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getReplyData();
                        ptrClassicFrameLayout.refreshComplete();
                        if (!ptrClassicFrameLayout.isLoadMoreEnable()) {
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);
            }
        });
        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more finishes at once with true and never requests another page.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private void initListener() {
        imSend.setOnClickListener(this);
        etAnswer.addTextChangedListener(watcher);
        imHead.setOnClickListener(this);

        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter is built on this same list, so a tapped position always maps to
                // its image URL. The size check covers the case where no images were shown.
                if (listImages.size() > 0) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles two views: the send icon and the header company avatar.
        switch (v.getId()) {
            case R.id.im_advisory_send_2:
                // Covers both a null value (nothing typed yet) and an empty string (the field was
                // cleared).
                if (TextUtils.isEmpty(sendContent)) {
                    ToastUtil.shortToast(mContext, "请输入回复内容");
                } else {
                    if (!TextUtils.isEmpty(consultationId)) {
                        // The request carries the value from AppUtils.getMyUUID, the consultation
                        // id and the typed text.
                        action.sendReply(AppUtils.getMyUUID(), consultationId, sendContent, new ReplyCall() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A failed send keeps the typed text, so the user can press send
                                // again.
                                ToastUtil.shortToast(mContext, "加载失败");
                            }

                            @Override
                            public void onResponse(ReplyRes response, int id) {
                                // Clearing the field also fires the watcher with empty text, which
                                // resets sendContent to "". The next two lines set the same
                                // disabled state explicitly before getReply reloads the thread.
                                if (response != null) {
                                    etAnswer.getText().clear();
                                    imSend.setImageResource(R.mipmap.send);
                                    imSend.setEnabled(false);
                                    getReply();
                                }
                            }
                        });
                    }
                }

                break;
            case R.id.im_common_company:
                // Whichever source is used, the new bean carries only the company, so no other
                // consultation data goes to the detail screen.
                Intent intent = new Intent(mContext, CompanyDetailActivity.class);
                Bundle bundle = new Bundle();
                //从首页咨询列表跳转过来
                if (homepageBean != null) {
                    HomepageResponse.HomepageBean companyHomepageBean = new HomepageResponse.HomepageBean();
                    if (homepageBean.getCompany() != null) {
                        companyHomepageBean.setCompany(homepageBean.getCompany());
                    }
                    bundle.putSerializable("companyDetail", companyHomepageBean);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                //我作为律师回答的咨询
                else {
                    if (myAnswerBean != null) {
                        MyAnswerResponse.MyAnswerBean companyMyAnswerBean = new MyAnswerResponse.MyAnswerBean();
                        if (myAnswerBean.getCompany() != null) {
                            companyMyAnswerBean.setCompany(myAnswerBean.getCompany());
                        }
                        bundle.putSerializable("companyDetail3", companyMyAnswerBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only onTextChanged acts. Typing one character enables send and shows send_s; deleting back
     * to zero characters disables it and shows send.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            sendContent = s.toString();
            if (sendContent.length() > 0) {
                imSend.setEnabled(true);
                imSend.setImageResource(R.mipmap.send_s);
            } else {
                imSend.setEnabled(false);
                imSend.setImageResource(R.mipmap.send);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Used after a successful send. The dialog is dismissed on both error and success, and a null
     * response leaves the current list as it is.
     */
    private void getReply() {
        LoadDialog.show(mContext);
        action.getAnswerList(consultationId, new AnswerListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(List<AnswerListResponse.AnswerListBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * Same request and handling as getReply, but called from the pull-to-refresh handler.
     */
    private void getReplyData() {
        LoadDialog.show(mContext);
        action.getAnswerList(consultationId, new AnswerListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);

            }

            @Override
            public void onResponse(List<AnswerListResponse.AnswerListBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * Each call rebuilds the adapter from scratch. The count label uses the size of the response,
     * so three replies show "回复(3)" and replace the count taken from the header bean.
     */
    private void handleData(List<AnswerListResponse.AnswerListBean> response) {
        listData.clear();
        listData = response;
        tvAnswerCount.setText("回复(" + listData.size() + ")");
        // Each row can pass through both the member branch and the company branch. When both ids
        // are non-empty, the company branch runs second and its image, click listener and name
        // take effect. The detail and time are set on every row.
        mListView.setAdapter(new UtilCommonAdapter<AnswerListResponse.AnswerListBean>(mContext, listData, R.layout.lawyer_answer_item_1_1) {
            @Override
            public void convert(UtilViewHolder holder, final AnswerListResponse.AnswerListBean item) {
                //律师回复咨询
                if (!TextUtils.isEmpty(item.getMemberId())) {
                    if (item.getMember() != null) {
                        ImageView imageView = holder.getView(R.id.im_answer_item_lawyer_image_1);
                        if (item.getMember().getImageUrl() != null) {
                            String url = item.getMember().getImageUrl();
                            Glide.with(mContext).load(url).into(imageView);
                        }
                        //跳转到律师详情
                        LinearLayout llLawyerImage = holder.getView(R.id.ll_answer_item_lawyer_image_1);
                        llLawyerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The lawyer id is stored in shared preferences before the screen
                                // starts. Phone, group and organization are copied only when
                                // present, while the name is copied as it is.
                                UtilSP.put(mContext, "lawyerId", item.getMemberId());
                                Intent intent = new Intent(mContext, LawyerInfoActivity.class);
                                LawyerInfoBean lawyerInfoBean = new LawyerInfoBean();
                                if (item.getMember() != null) {
                                    if (!TextUtils.isEmpty(item.getMember().getPhoneNumber())) {
                                        lawyerInfoBean.setPhone(item.getMember().getPhoneNumber());
                                    }
                                    if (item.getMember().getServiceGroup() != null) {
                                        lawyerInfoBean.setGroup(item.getMember().getServiceGroup().getName());
                                    }
                                    lawyerInfoBean.setLawyerName(item.getMember().getName());
                                    if (item.getMember().getOrganization() != null) {
                                        lawyerInfoBean.setBelong(item.getMember().getOrganization().getName());
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("advisoryDetail", lawyerInfoBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(item.getMember().getName())) {
                            holder.setText(R.id.tv_homepage_item_1_name, item.getMember().getName());
                        }

                    }
                }
                //公司回复咨询
                if (!TextUtils.isEmpty(item.getCompanyId())) {
                    // This holds the company of the last company row drawn.
                    UtilSP.put(mContext, "companyId", item.getCompanyId());
                    if (item.getCompany() != null) {
                        ImageView imageView = holder.getView(R.id.im_answer_item_lawyer_image_1);
                        if (item.getCompany().getImageUrl() != null) {
                            String url = item.getCompany().getImageUrl();
                            Glide.with(mContext).load(url).into(imageView);
                        }

                        //跳转到公司详情
                        LinearLayout llLawyerImage = holder.getView(R.id.ll_answer_item_lawyer_image_1);
                        llLawyerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The bean gets the name, address, district name and service group
                                // name, each only when present, and is sent under
                                // "companyDetail2".
                                Intent intent = new Intent(mContext, CompanyDetailActivity.class);
                                if (item.getCompany() != null) {
                                    CompanyDetailBean companyDetailBean = new CompanyDetailBean();
                                    if (item.getCompany().getName() != null) {
                                        companyDetailBean.setName(item.getCompany().getName());
                                    }
                                    if (item.getCompany().getAddress() != null) {
                                        companyDetailBean.setAddress(item.getCompany().getAddress());
                                    }
                                    if (item.getCompany().getDistrict() != null) {
                                        companyDetailBean.setDistrict(item.getCompany().getDistrict().getName());
                                    }
                                    if (item.getCompany().getServiceGroup() != null && !TextUtils.isEmpty(item.getCompany().getServiceGroup().getName())) {
                                        companyDetailBean.setType(item.getCompany().getServiceGroup().getName());
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("companyDetail2", companyDetailBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(item.getCompany().getName())) {
                            holder.setText(R.id.tv_homepage_item_1_name, item.getCompany().getName());
                        }
                    }
                }
                holder.setText(R.id.tv_lawyer_item_detail, item.getDetail());
                holder.setText(R.id.tv_lawyer_item_1_reply_time, DateTimeUtil.getDateTime(item.getCreatedDate()));
            }
        });
    }


    /**
     * Fills the header from the homepage bean. Every field is guarded, so missing data leaves the
     * layout's text in place.
     */
    private void handleLawyerAnswers() {
        if (homepageBean.getCompany() != null) {
            if (!TextUtils.isEmpty(homepageBean.getCompany().getName())) {
                tvCompanyName.setText(homepageBean.getCompany().getName());
            }
            if (homepageBean.getCompany().getImageUrl() != null) {
                String url = homepageBean.getCompany().getImageUrl();
                Glide.with(mContext).load(url).into(imHead);
            }
        }
        if (homepageBean.getCreatedDate() != null) {
            // The input pattern expects a literal T between the date and the time, and the output
            // replaces that T with a space. Both formats use the device zone, so the clock value
            // is not shifted. parse(String) accepts a value with extra trailing text, such as
            // fractional seconds, and ignores the tail.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat newFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date updateTime = null;
            try {
                updateTime = sdf.parse(homepageBean.getCreatedDate());
            } catch (ParseException e) {
                e.printStackTrace();
                // On a parse failure updateTime stays null, so the day label is left untouched and
                // only a toast reports the error.
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }
            if (updateTime != null) {
                tvDay.setText(newFmt.format(updateTime));
            }
        }
        if (!TextUtils.isEmpty(homepageBean.getTitle())) {
            tvQuestion.setText(homepageBean.getTitle());
        }
        if (!TextUtils.isEmpty(homepageBean.getDetail())) {
            tvContent.setText(homepageBean.getDetail());
        }
        // getCount is concatenated as it is, so a null value would print as "null". This label
        // holds until the first reply load overwrites it.
        tvAnswerCount.setText("回复(" + homepageBean.getCount() + ")");
        if (homepageBean.getProfessionalArea() != null) {
            tvType.setText(homepageBean.getProfessionalArea().getName());
        }

        // listImages is replaced only by a non-empty list. The adapter looks up the URL by holder
        // position in the same list, which gives the same string as the item parameter.
        if (homepageBean.getImageUrl() != null && homepageBean.getImageUrl().size() > 0) {
            listImages = homepageBean.getImageUrl();
            final List<String> finalListImages = listImages;
            //添加咨询的图片
            gvData.setAdapter(new UtilCommonAdapter<String>(mContext, finalListImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    int position = holder.getPosition();
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    String url = finalListImages.get(position);
                    Glide.with(mContext).load(url).into(imageView);
                }
            });
        }
    }


    /**
     * Differs from the homepage path in three ways: the date is formatted by DateTimeUtil, the
     * type label is hidden, and the avatar loads only for a non-empty URL.
     */
    private void handleMyAnswers() {
        if (myAnswerBean.getCompany() != null) {
            if (!TextUtils.isEmpty(myAnswerBean.getCompany().getName())) {
                tvCompanyName.setText(myAnswerBean.getCompany().getName());
            }
            if (myAnswerBean.getCompany().getImageUrl() != null && !TextUtils.isEmpty(myAnswerBean.getCompany().getImageUrl())) {
                String url = myAnswerBean.getCompany().getImageUrl();
                Glide.with(mContext).load(url).into(imHead);
            }
        }
        if (myAnswerBean.getCreatedDate() != null) {
            tvDay.setText(DateTimeUtil.getDateTime(myAnswerBean.getCreatedDate()));
        }
        if (!TextUtils.isEmpty(myAnswerBean.getTitle())) {
            tvQuestion.setText(myAnswerBean.getTitle());
        }
        if (!TextUtils.isEmpty(myAnswerBean.getDetail())) {
            tvContent.setText(myAnswerBean.getDetail());
        }
        tvAnswerCount.setText("回复(" + myAnswerBean.getCount() + ")");
        // A my-answer item shows no professional-area type, so the view is removed from the layout
        // instead of left blank.
        tvType.setVisibility(View.GONE);


        // Same image grid setup as the homepage path. Without images the grid keeps no adapter,
        // and taps on it never reach the click handler.
        if (myAnswerBean.getImageUrl() != null && myAnswerBean.getImageUrl().size() > 0) {
            listImages = myAnswerBean.getImageUrl();
            final List<String> finalListImages = listImages;
            //添加咨询的图片
            gvData.setAdapter(new UtilCommonAdapter<String>(mContext, finalListImages, R.layout.images_item) {
                @Override
                public void convert(UtilViewHolder holder, String item) {
                    int position = holder.getPosition();
                    ImageView imageView = holder.getView(R.id.im_images_item);
                    String url = finalListImages.get(position);
                    Glide.with(mContext).load(url).into(imageView);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message on this handler, and it is done
        // before the superclass tears the activity down.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
