/*
 * Lists the signed-in member's answers in a pull-to-refresh list and opens a detail screen for a
 * tapped entry. onCreate calls initView before initPtr so that the member Id and the refresh
 * layout are ready. initPtr starts an automatic refresh 150 ms later, and each refresh waits a
 * further 1500 ms on the handler before dataRequest asks the server for the replies. A successful
 * response replaces listData and installs a new adapter. The click listener reads that same
 * listData field, so a tap indexes the list currently shown.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MyAnswerCall;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyAnswerActivity extends BaseActivity {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private ListView mListView;
    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private List<MyAnswerResponse.MyAnswerBean> listData = new ArrayList<>();
    /**
     * Placeholder until initView overwrites it with the stored "Id", or with "" when none is
     * stored.
     */
    private String memberId = " ";
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_legal_solution);
        mContext = this;
        initView();
        initPtr();
        initEvent();
    }

    private void initView() {
        memberId = String.valueOf(UtilSP.get(mContext, "Id", ""));
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle("我的解答");
        setImgLeftVisible(View.VISIBLE);
        ptrClassicLayoutCompat = findViewById(R.id.ptr_my_legal_solution);
        mListView = findViewById(R.id.lv_my_legal_solution);
    }

    private void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(mContext, AdvisoryDetailActivity2.class);
                // Copies the selected row's fields into a new bean and passes it as a Serializable
                // extra under "myAnswers" to AdvisoryDetailActivity2. Company and image URL are
                // copied only when non-null; otherwise the new bean keeps its defaults.
                MyAnswerResponse.MyAnswerBean myAnswerBean = new MyAnswerResponse.MyAnswerBean();
                if (listData.get(position).getCompany() != null) {
                    myAnswerBean.setCompany(listData.get(position).getCompany());
                }
                myAnswerBean.setCreatedDate(listData.get(position).getCreatedDate());
                myAnswerBean.setTitle(listData.get(position).getTitle());
                myAnswerBean.setDetail(listData.get(position).getDetail());
                myAnswerBean.setId(listData.get(position).getId());
                myAnswerBean.setCount(listData.get(position).getCount());
                if (listData.get(position).getImageUrl() != null) {
                    myAnswerBean.setImageUrl(listData.get(position).getImageUrl());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("myAnswers", myAnswerBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initPtr() {

        // The first refresh is started by code through autoRefresh 150 ms after onCreate, not by a
        // user pull.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Posted through the handler field so that onDestroy can cancel it if the screen
                // closes during the 1500 ms wait.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dataRequest();
                        ptrClassicLayoutCompat.refreshComplete();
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
                // There is no paging: a load-more reports completion at once and fetches nothing.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    private void dataRequest() {
        // Shown here and dismissed in both callbacks; on error the list keeps whatever it showed
        // before.
        LoadDialog.show(mContext);
        action.myReply(memberId, new MyAnswerCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onResponse(List<MyAnswerResponse.MyAnswerBean> response, int id) {
                LoadDialog.dismiss(mContext);
                if (null != response) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * Empties the old list, then swaps in the response and rebuilds the adapter around it, so the
     * rows and the click listener both index the same response list.
     */
    private void handleData(List<MyAnswerResponse.MyAnswerBean> response) {
        listData.clear();
        listData = response;
        mListView.setAdapter(new UtilCommonAdapter<MyAnswerResponse.MyAnswerBean>(mContext, listData, R.layout.homepage_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, MyAnswerResponse.MyAnswerBean item) {
                // The avatar URL is read from listData at the holder's position while the name is
                // read from item; both describe the same row as long as that position matches
                // listData.
                int position = holder.getPosition();
                ImageView imageView = holder.getView(R.id.im_homepage_item_head);
                // Avatar and company name are set only when a company is present and the value is
                // non-empty; otherwise those views are left as they are.
                if (listData.get(position).getCompany() != null) {
                    if (!TextUtils.isEmpty(listData.get(position).getCompany().getImageUrl())) {
                        String url = listData.get(position).getCompany().getImageUrl();
                        Glide.with(mContext).load(url).into(imageView);
                    }
                    if (!TextUtils.isEmpty(item.getCompany().getName())) {
                        holder.setText(R.id.tv_homepage_item_name, item.getCompany().getName());
                    }
                }
                TextView tvDate = holder.getView(R.id.tv_homepage_item_day);
                tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()) );
                holder.setText(R.id.tv_homepage_item_title, item.getTitle());
                holder.setText(R.id.tv_homepage_item_content, item.getDetail());
                // Shows the reply count after a fixed label; for example, a count of 3 gives "回复
                // 3".
                holder.setText(R.id.tv_homepage_listView_react, "回复 " + item.getCount());
                TextView tvAsk = holder.getView(R.id.tv_homepage_item_type);
                // The type tag from the shared homepage row layout is hidden on this screen.
                tvAsk.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
