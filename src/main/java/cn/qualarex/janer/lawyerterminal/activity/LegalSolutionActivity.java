/*
 * Shows a pull-to-refresh list of consultations for the member id saved under "Id". A refresh
 * starts by itself 150 ms after creation. The refresh handler waits a further 1500 ms, then sends
 * the request, and each reply replaces the list and its adapter. Tapping a row copies that item's
 * fields into a new bean and passes it as a serializable extra to the detail screen. The right
 * title-bar button opens the member's own answers.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.HomepageCall;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 作用：法律解决方案
 */
public class LegalSolutionActivity extends BaseActivity {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private Context mContext;

    private ListView mListView;
    private PtrClassicLayoutCompat ptrClassicLayoutCompat;

    private List<HomepageResponse.HomepageBean> listData = new ArrayList<>();
    /**
     * Replaced in initView by the stored id. The initial single space is used only if that never
     * happens.
     */
    private String memberId = " ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_solution);

        mContext = this;

        initView();
        initPtr();
        initEvent();
    }

    private void initView() {
        // String.valueOf turns the stored value into text. With no "Id" saved, the default ""
        // gives an empty member id.
        memberId = String.valueOf(UtilSP.get(mContext, "Id", ""));
        CommonUtils.setStatusBarColor(this, R.color.title_bar);

        setTitle(getResources().getString(R.string.legal_solution_title));
        setImgLeftVisible(View.VISIBLE);
        setTextRightVisible(View.VISIBLE);
        getBaseRight().setText(getResources().getString(R.string.legal_solution_my));
        getBaseRight().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, MyAnswerActivity.class));
            }
        });

        ptrClassicLayoutCompat = findViewById(R.id.ptr_legal_solution);
        mListView = findViewById(R.id.lv_legal_solution);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, AdvisoryDetailActivity2.class);
                // Only these fields are copied into a fresh bean for the "lawAnswers" extra. The
                // image URL is set only when the source has one, so otherwise it stays at the
                // bean's own default.
                HomepageResponse.HomepageBean bean = new HomepageResponse.HomepageBean();
                bean.setCompany(listData.get(position).getCompany());
                bean.setCreatedDate(listData.get(position).getCreatedDate());
                bean.setTitle(listData.get(position).getTitle());
                bean.setDetail(listData.get(position).getDetail());
                bean.setProfessionalArea(listData.get(position).getProfessionalArea());
                bean.setCount(listData.get(position).getCount());
                bean.setId(listData.get(position).getId());

                if (listData.get(position).getImageUrl() != null) {
                    bean.setImageUrl(listData.get(position).getImageUrl());
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("lawAnswers", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //下拉刷新控件设置
    private void initPtr() {
        // Posting on the layout itself delays the first refresh by 150 ms after creation.
        // onDestroy does not clear this post, because it is not queued on the handler field.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posted through the handler field so that onDestroy can drop a refresh still
                // waiting out its 1500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The request is asynchronous, so the pull indicator below ends as soon as
                        // the request is sent. The loading dialog shown by dataRequest covers the
                        // wait for the reply.
                        dataRequest();
                        //跳出刷新状态
                        ptrClassicLayoutCompat.refreshComplete();
                        //判断加载更多是否生效
                        if (!ptrClassicLayoutCompat.isLoadMoreEnable()) {
                            ptrClassicLayoutCompat.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);
            }
        });

        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more ends at once without requesting more data. The list only ever holds
                // the result of the latest refresh.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    //======================解决方案请求方法=====================================================
    private void dataRequest() {
        // The content type and query fragment are fixed. The ProfessionalAreaId value is left
        // empty in every request.
        String type = "Consultations";
        String params = "ProfessionalAreaId=";

        LoadDialog.show(mContext);

        action.lawConsultation(memberId, type, params, new HomepageCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(List<HomepageResponse.HomepageBean> response, int id) {
                LoadDialog.dismiss(mContext);
                // A null reply leaves the current list and adapter untouched. The dialog is
                // dismissed in every branch.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    private void handleData(List<HomepageResponse.HomepageBean> response) {
        // Clears the previous list, then points the field at the reply's list. Later clicks and
        // row bindings therefore read the new data.
        listData.clear();
        listData = response;

        // A new adapter is built on every refresh rather than updating the old one.
        mListView.setAdapter(new UtilCommonAdapter<HomepageResponse.HomepageBean>(
                mContext, listData, R.layout.homepage_listview_item) {

            @Override
            public void convert(final UtilViewHolder holder, HomepageResponse.HomepageBean bean) {
                // The company image is looked up through the holder's position in listData, not
                // through the bean passed in.
                int pos = holder.getPosition();

                ImageView imState = holder.getView(R.id.im_homepage_item_head);

                if (listData.get(pos).getCompany().getImageUrl() != null) {
                    String url = listData.get(pos).getCompany().getImageUrl();
                    Glide.with(mContext).load(url).into(imState);
                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imState);
                    imState.setImageResource(R.mipmap.ic_launcher);
                }

                holder.setText(R.id.tv_homepage_item_day, DateTimeUtil.getDateTime(bean.getCreatedDate()));
                holder.setText(R.id.tv_homepage_item_name, bean.getCompany().getName());
                holder.setText(R.id.tv_homepage_item_title, bean.getTitle());
                holder.setText(R.id.tv_homepage_item_content, bean.getDetail());
                holder.setText(R.id.tv_homepage_item_type, bean.getProfessionalArea().getName());
                // The reply count is shown after the "回复 " prefix, for example "回复 3" when the
                // count is 3.
                holder.setText(R.id.tv_homepage_listView_react, "回复 " + bean.getCount());
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
