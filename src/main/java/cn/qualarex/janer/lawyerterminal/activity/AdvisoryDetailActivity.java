/*
 * Shows one consultation passed in by the launching Intent and lets the lawyer read and post
 * replies to it. The header (company, date, title, detail, area, attached images) is filled once
 * from the passed bean, while the reply list comes from the server. A pull-to-refresh fires
 * automatically shortly after start and, after a further delay, calls getReply, whose result
 * handleData binds into the list. Posting a reply goes through action.sendReply and, on a
 * response, clears the input and reloads the replies. Taps on the company avatar, an attached
 * image or a reply's author open other screens, with data passed as Serializable extras.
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

/**
 * 咨询详情界面
 *
 */

public class AdvisoryDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private PtrClassicLayoutCompat ptrClassicFrameLayout;
    private ScrollView mScrollView;
    private ImageView imHead;
    private TextView tvCompanyName,tvDay,tvQuestion,tvType,tvContent,tvAnswerCount;
    private GridViewForScrollView gvData;
    private ListViewForScrollView mListView;
    private EditText etAnswer;
    private ImageView imSend;
    private Context mContext;
    private HomepageResponse.HomepageBean homepageBean;
    private List<AnswerListResponse.AnswerListBean> listData = new ArrayList<>();
    /**
     * Defaults to a single space, which TextUtils.isEmpty treats as non-empty, so without an id
     * from the Intent the send check still passes and this value is what the requests receive.
     */
    private String consultationId =" ";
    /**
     * Mirrors the input text on every change; the send handler checks this field, not the
     * EditText.
     */
    private String sendContent;
    private CharSequence temp;
    private String Id = "";


    /**
     * Replaced by the bean's image list in handleLocalData; the grid's click handler indexes into
     * it by position.
     */
    private List<String> listImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisory_detail);
        mContext = this;
        // Order matters: initIntent must set homepageBean before initView calls handleLocalData,
        // and initPtr needs the layout that initView looks up.
        initIntent();
        initView();
        initPtr();
        initListener();

    }

    private void initIntent(){
        if (getIntent() != null){
            // Reads the bean stored under "homepageDetails"; the id is copied only when non-empty,
            // otherwise consultationId keeps its default.
            homepageBean = (HomepageResponse.HomepageBean) getIntent().getSerializableExtra("homepageDetails");
            if (!TextUtils.isEmpty(homepageBean.getId())){
                consultationId = homepageBean.getId();
            }
        }
    }

    private void initView(){
        CommonUtils.setStatusBarColor(this,R.color.title_bar);
        setTitle(getResources().getString(R.string.advisory_detail_title));
        setImgLeftVisible(View.VISIBLE);
        ptrClassicFrameLayout = findViewById(R.id.ptr_advisory_detail);
        mScrollView = findViewById(R.id.src_advisory_detail);
        imHead = findViewById(R.id.im_common_company);
        tvCompanyName = findViewById(R.id.tv_homepage_item_name);
        tvDay = findViewById(R.id.tv_homepage_item_day);
        tvQuestion = findViewById(R.id.tv_homepage_item_question);
        tvType = findViewById(R.id.tv_homepage_item_content_type);
        tvContent = findViewById(R.id.tv_homepage_item_content);
        tvAnswerCount = findViewById(R.id.tv_homepage_item_react_count);
        gvData = findViewById(R.id.gv_common_advisory);
        mListView = findViewById(R.id.lv_advisory_detail);
        etAnswer = findViewById(R.id.et_advisory_detail);
        imSend = findViewById(R.id.im_advisory_send);
        mScrollView.smoothScrollBy(0,0);
        gvData.setFocusable(false);
        mListView.setFocusable(false);
        // The header comes only from the Intent bean; replies arrive later through the refresh
        // path.
        handleLocalData();
    }

    private void initPtr(){
        // Starts a refresh 150 ms after setup, posted on the layout itself; this is what loads the
        // replies when the screen opens.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Waits 1500 ms on the handler field, so onDestroy can drop it. refreshComplete
                // runs right after getReply starts its request, so the pull indicator ends before
                // the answer list arrives and LoadDialog covers the wait.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getReply();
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
                // No paging is done; the load-more state ends at once without fetching anything.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });

    }

    private void initListener(){
        imSend.setOnClickListener(this);
        etAnswer.addTextChangedListener(watcher);
        imHead.setOnClickListener(this);
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against an empty list; positions map one-to-one to listImages because the
                // grid adapter is built on the same list.
                if (listImages.size() > 0) {
                    String url = listImages.get(position);
                    Intent intent = new Intent(mContext, LargeImgActivity.class);
                    intent.putExtra("largeImg", url);
                    startActivity(intent);
                }
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The send button is enabled and shows the active icon only while the text is
            // non-empty; for example, deleting the last character turns it back off.
            sendContent = s.toString();
            if (sendContent.length() > 0){
                imSend.setEnabled(true);
                imSend.setImageResource(R.mipmap.send_s);
            }else {
                imSend.setEnabled(false);
                imSend.setImageResource(R.mipmap.send);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.im_advisory_send:
                // sendContent is null before any typing, and TextUtils.isEmpty covers that case as
                // well as "".
                if(TextUtils.isEmpty(sendContent)){
                    ToastUtil.shortToast(mContext,"请输入回复内容");
                    break;
                }
                if (!TextUtils.isEmpty(consultationId)) {
                    // On a non-null response the input is cleared, which also sets sendContent to
                    // "" through the watcher. The button is then reset and the reply list
                    // reloaded. Errors only show a toast.
                    action.sendReply(AppUtils.getMyUUID(), consultationId, sendContent, new ReplyCall() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtil.shortToast(mContext,"加载失败");
                        }

                        @Override
                        public void onResponse(ReplyRes response, int id) {
                            if (response != null){
                                etAnswer.getText().clear();
                                imSend.setImageResource(R.mipmap.send);
                                imSend.setEnabled(false);
                                getReply();
                            }
                        }
                    });
                }
                break;
            case R.id.im_common_company:
                Intent intent = new Intent(mContext,CompanyDetailActivity.class);
                Bundle bundle = new Bundle();
                // A fresh bean carrying only the company is passed under "companyDetail", so the
                // next screen receives no other consultation data.
                HomepageResponse.HomepageBean companyHomepageBean = new HomepageResponse.HomepageBean();
                if (homepageBean.getCompany() != null){
                    companyHomepageBean.setCompany(homepageBean.getCompany());
                }
                bundle.putSerializable("companyDetail",companyHomepageBean);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            default:
                break;
        }
    }

    private void getReply(){
        // The loading dialog is dismissed in both callbacks; a null response leaves the current
        // list untouched.
        LoadDialog.show(mContext);
        // Fetches all replies for consultationId; each success replaces the whole list through
        // handleData.
        action.getAnswerList(consultationId, new AnswerListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext,"onError:"+e.getMessage());
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(List<AnswerListResponse.AnswerListBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (response != null){
                    handleData(response);
                }
            }
        });
    }

    private void handleLocalData(){
        // Each header field is set only when its value is present, so missing values leave the
        // layout's default text in place.
        if (homepageBean.getCompany() != null){
            if (!TextUtils.isEmpty(homepageBean.getCompany().getName())){
                tvCompanyName.setText(homepageBean.getCompany().getName());
            }
            if (!TextUtils.isEmpty(homepageBean.getCompany().getImageUrl())){
                String url = homepageBean.getCompany().getImageUrl();
                Glide.with(mContext).load(url).into(imHead);
            }
        }
        if (!TextUtils.isEmpty(homepageBean.getCreatedDate())){
            tvDay.setText(DateTimeUtil.getDateTime(homepageBean.getCreatedDate()));
        }
        if (!TextUtils.isEmpty(homepageBean.getTitle())){
            tvQuestion.setText(homepageBean.getTitle());
        }
        if (!TextUtils.isEmpty(homepageBean.getDetail())){
            tvContent.setText(homepageBean.getDetail());
        }
        // Shows the count from the bean, for example "回复(5)"; handleData later overwrites it with
        // the size of the fetched list.
        tvAnswerCount.setText("回复(" +homepageBean.getCount() +")");
        if (homepageBean.getProfessionalArea() != null){
            tvType.setText(homepageBean.getProfessionalArea().getName());
        }
        if (homepageBean.getImageUrl()!=null && homepageBean.getImageUrl().size()>0){
            listImages = homepageBean.getImageUrl();
            // A final local copy lets the anonymous adapter read the list; convert loads the URL
            // at the holder's position into that cell.
            final List<String> finalListImages = listImages;
            gvData.setAdapter(new UtilCommonAdapter<String>(mContext,finalListImages,R.layout.images_item) {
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

    private void handleData(List<AnswerListResponse.AnswerListBean> response){
        // Clears the previous list object, which the previous adapter holds, then adopts the
        // response list itself, so listData and the new adapter share it.
        listData.clear();
        listData = response;
        // For example, three answers give "回复(3)", replacing the count taken from the Intent bean.
        tvAnswerCount.setText("回复(" +listData.size() +")");
        mListView.setAdapter(new UtilCommonAdapter<AnswerListResponse.AnswerListBean>(mContext,listData,R.layout.lawyer_answer_item_1) {
            @Override
            public void convert(UtilViewHolder holder, final AnswerListResponse.AnswerListBean item) {
                // Member and company rows bind the same avatar and name views. When a reply has
                // both ids, the company branch runs second and its image, name and click handler
                // replace the member's.
                if (item.getMemberId() != null){
                    if (item.getMember() != null){
                        ImageView imageView = holder.getView(R.id.im_homepage_item_lawyer_iamge);
                        if (item.getMember().getImageUrl() != null){
                            String url = item.getMember().getImageUrl();
                            Glide.with(mContext).load(url).into(imageView);
                        }
                        LinearLayout llLawyerImage = holder.getView(R.id.ll_homepage_item_lawyer_image);
                        llLawyerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the member id under "lawyerId" before opening
                                // LawyerInfoActivity with a LawyerInfoBean under "advisoryDetail";
                                // the screen opens only while the member is still present.
                                UtilSP.put(mContext,"lawyerId",item.getMemberId());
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
                        if (!TextUtils.isEmpty(item.getMember().getName())){
                            holder.setText(R.id.tv_homepage_item_lawyer_name,item.getMember().getName());
                        }
                    }
                }

                if (item.getCompanyId() != null){
                    // Written while binding each row, so the stored "companyId" ends up as that of
                    // the last company row the list bound.
                    UtilSP.put(mContext,"companyId",item.getCompanyId());
                    if (item.getCompany() != null){
                        ImageView imageView = holder.getView(R.id.im_homepage_item_lawyer_iamge);
                        if (item.getCompany().getImageUrl() != null){
                            String url = item.getCompany().getImageUrl();
                            Glide.with(mContext).load(url).into(imageView);
                        }
                        LinearLayout llLawyerImage = holder.getView(R.id.ll_homepage_item_lawyer_image);
                        llLawyerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext,CompanyDetailActivity.class);
                                if (item.getCompany() != null){
                                    CompanyDetailBean companyDetailBean = new CompanyDetailBean();
                                    if (item.getCompany().getName() != null){
                                        companyDetailBean.setName(item.getCompany().getName());
                                    }
                                    if (item.getCompany().getAddress() != null){
                                        companyDetailBean.setAddress(item.getCompany().getAddress());
                                    }
                                    if (item.getCompany().getDistrict() != null){
                                        companyDetailBean.setDistrict(item.getCompany().getDistrict().getName());
                                    }
                                    if (item.getCompany().getServiceGroup() != null){
                                        if (!TextUtils.isEmpty(item.getCompany().getServiceGroup().getName())) {
                                            companyDetailBean.setType(item.getCompany().getServiceGroup().getName());
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    // Company details go under "companyDetail2", whereas the
                                    // header avatar sends a HomepageBean under "companyDetail".
                                    bundle.putSerializable("companyDetail2",companyDetailBean);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                        if (!TextUtils.isEmpty(item.getCompany().getName())){
                            holder.setText(R.id.tv_homepage_item_lawyer_name,item.getCompany().getName());
                        }
                    }
                }

                // The reply text is set for every row, whatever author branch ran above.
                holder.setText(R.id.tv_homepage_item_lawyer_detail,item.getDetail());
                TextView tvDate = holder.getView(R.id.tv_homepage_item_lawyer_answer_time);
                // Server dates use a 'T' between date and time, and they are reformatted with a
                // space instead. A parse failure shows a toast, and the date view is not set for
                // that row.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat shownFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date updateTime = null;
                try {
                    updateTime = simpleDateFormat.parse(item.getCreatedDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(mContext,"onError:"+e.getMessage());
                }
                if (updateTime != null) {
                    String date = shownFormat.format(updateTime);
                    tvDate.setText(date);
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed refresh so getReply cannot run after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
