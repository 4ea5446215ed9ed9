/*
 * Shows a pull-to-refresh list of help requests in one of two forms, chosen by the stored isLeader
 * flag. Creation reads the flag, binds the views, schedules an automatic refresh and registers a
 * broadcast receiver. Each refresh waits 1.5 seconds, then asks the inherited action object for
 * cases with statuses 1,2,3,4,6, using either a leader or a member query prefix. The response
 * replaces the matching list and a new adapter is built from it, and tapping a row passes the bean
 * at that position to HelpDetailActivity. A broadcast on the same channel name re-reads the flag
 * and runs the refresh setup again.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalServiceCall;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalServiceLCall;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;
import cn.qualarex.janer.lawyerterminal.views.CircleImageView;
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

/**
 * 求助列表页
 * */
public class SeekHelpActivity extends BaseActivity {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    /**
     * Set to this activity in onCreate and used as the context for stored values, dialogs, Glide
     * and the broadcast channel.
     */
    private Context mContext;

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ListView mListView;

    /**
     * Registered under the channel name in onCreate and released by that same name in onDestroy.
     */
    private ListBroadcast listBroadcast = new ListBroadcast();

    /**
     * Rows for the leader view; handleData replaces this reference instead of filling it, so click
     * positions index the list the leader adapter was built from.
     */
    private List<LegalServiceResponseL.LegalServiceLBean> listData = new ArrayList<>();
    /**
     * Member counterpart of listData; unlike the leader list, it is also emptied when a member
     * request fails.
     */
    private List<LegalServiceResponse.LegalServiceBean> listMemberData = new ArrayList<>();

    /**
     * Read from shared preferences in init and again on each broadcast; it picks the service call,
     * the adapter and the extra key used on click.
     */
    private boolean isLeader = false;

    /**
     * Re-read from shared preferences on every request; a missing entry becomes the empty string.
     */
    private String Id;
    /**
     * Query prefix passed to the service call, set to the leader or member form just before each
     * request.
     */
    private String actionType = " ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seek_help);
        mContext = this;
        init();
        initView();
        initPtr();
        initEvent();
        // Registered after the views and listeners exist, so a broadcast that runs initPtr finds
        // the layout already bound.
        BroadcastManager.getInstance(mContext).addAction("求助列表", listBroadcast);
    }

    /**
     * 初始化方法
     *
     * */
    private void init(){
        // Defaults to false when no value is stored, so a user without the entry gets the member
        // view.
        isLeader = (boolean) UtilSP.get(mContext, "isLeader", false);
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.seek_help_title));
        setImgLeftVisible(View.VISIBLE);
    }

    private void initView(){
        ptrClassicLayoutCompat = findViewById(R.id.ptr_seek_help);
        mListView = findViewById(R.id.lv_seek_help);
    }

    /**
     * 刷新模块
     * */
    private void initPtr(){
        // The first refresh starts 150 ms after setup through the view's own queue rather than the
        // handler field, so the handler cleanup in onDestroy does not cancel it; autoRefresh leads
        // into onRefreshBegin below.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is issued 1.5 seconds after the pull. refreshComplete runs as soon
                // as dataRequest returns, which is before the asynchronous response arrives, so
                // the loading dialog covers the rest of the wait.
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

        // Load-more fetches nothing and only reports completion to the layout.
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });

    }

    /**
     * 事件初始化
     * */
    private void initEvent(){
        // The tap position indexes the list for the current role, so it relies on the adapter
        // having been built from that same list; the bean is sent as a Serializable under a
        // role-specific key.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLeader){
                    Log.d("detail", listData.get(position).getId());
                    Log.d("detail2", listData.get(position).getStatus()+"");
                    Intent intent = new Intent(mContext, HelpDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("helpDetailLeader", listData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, HelpDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("helpDetailMember", listMemberData.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 请求服务
     * */
    private void dataRequest(){
        // Read on every request, so a changed stored Id takes effect on the next refresh.
        Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        if (isLeader){
            LoadDialog.show(mContext);
            actionType = "LeaderId=";
            // The leader query asks for the same status list through serviceCase and gets leader
            // beans back. On failure the dialog closes and the previous rows stay in listData.
            action.serviceCase(Id, actionType, "1,2,3,4,6", new LegalServiceLCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                }

                @Override
                public void onResponse(List<LegalServiceResponseL.LegalServiceLBean> response, int id) {
                    LoadDialog.dismiss(mContext);
                    // A null response only closes the dialog and leaves the current rows in place.
                    if (response != null){
                        handleData(response);
                    }
                }
            });
        }else {
            actionType = "MemberId=";
            LoadDialog.show(mContext);
            // The member query uses the same status list through legalService with the member
            // prefix.
            action.legalService(Id, actionType, "1,2,3,4,6", new LegalServiceCall() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LoadDialog.dismiss(mContext);
                    // A failed member request empties its list, while the leader branch keeps its
                    // list.
                    listMemberData.clear();
                    ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
                }

                @Override
                public void onResponse(List<LegalServiceResponse.LegalServiceBean> response, int id) {
                    LoadDialog.dismiss(mContext);
                    if (response != null){
                        handleMemberData(response);
                    }
                }
            });
        }
    }

    /**
     * 处理数据,展示数据(组长)
     * */
    private void handleData(List<LegalServiceResponseL.LegalServiceLBean> response){
        // The old list is emptied before the reference moves to the response, so the previous
        // adapter's list is cleared as well; a fresh adapter is then built instead of notifying
        // the old one.
        listData.clear();
        listData = response;
        mListView.setAdapter(new UtilCommonAdapter<LegalServiceResponseL.LegalServiceLBean>
                (mContext, listData, R.layout.seek_help_item){

            @Override
            public void convert(UtilViewHolder holder, LegalServiceResponseL.LegalServiceLBean item) {
                CircleImageView imageView = holder.getView(R.id.im_seek_help_head);
                // Glide only loads a non-null URL.
                if (item.getCompany().getImageUrl() != null){
                    String url = item.getCompany().getImageUrl();
                    Glide.with(mContext).load(url).into(imageView);
                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }
                holder.setText(R.id.tv_help_item_name, item.getCompany().getName());
                holder.setText(R.id.tv_seek_help_title, item.getTitle());
                holder.setText(R.id.tv_seek_help_content, item.getDetail());
                TextView tvStatus = holder.getView(R.id.tv_seek_help_ensure);
                int caseStatus = item.getStatus();
                // Statuses 1 and 2 share one label, 3 and 4 each get their own, and 6 and 8 have
                // labels too; any other value, such as 5 or 7, leaves the text view as it was.
                switch (caseStatus){
                    case 1:
                        tvStatus.setText("等待分配");
                        break;
                    case 2:
                        tvStatus.setText("等待分配");
                        break;
                    case 3:
                        tvStatus.setText("等待组员接收");
                        break;
                    case 4:
                        tvStatus.setText("等待组员接受");
                        break;
                    case 6:
                        tvStatus.setText("等待企业确认");
                        break;
                    case 8:
                        tvStatus.setText("事项确立");
                        break;
                }
                TextView tvDate = holder.getView(R.id.tv_seek_help_day);
                tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()));
            }
        });
    }

    /**
     * 处理数据,展示数据(组员)
     * */
    private void handleMemberData(List<LegalServiceResponse.LegalServiceBean> response){
        listMemberData.clear();
        // As in handleData, the previous list is cleared and then replaced by the response before
        // a new adapter is attached.
        listMemberData = response;
        mListView.setAdapter(new UtilCommonAdapter<LegalServiceResponse.LegalServiceBean>
                (mContext, listMemberData, R.layout.seek_help_item){
            @Override
            public void convert(UtilViewHolder holder, LegalServiceResponse.LegalServiceBean item) {
                CircleImageView imageView = holder.getView(R.id.im_seek_help_head);
                // Unlike the leader adapter, the URL is passed to Glide without a null check and
                // no placeholder is set.
                String url = item.getCompany().getImageUrl();
                Glide.with(mContext).load(url).into(imageView);
                holder.setText(R.id.tv_help_item_name, item.getCompany().getName());
                holder.setText(R.id.tv_seek_help_title, item.getTitle());
                holder.setText(R.id.tv_seek_help_content, item.getDetail());
                TextView tvStatus = holder.getView(R.id.tv_seek_help_ensure);
                int caseStatus = item.getStatus();
                // Members get labels only for statuses 3, 4, 6 and 8; the request also asks for 1
                // and 2, and rows with those values leave the text view unchanged.
                switch (caseStatus){
                    case 3:
                        tvStatus.setText("新求助");
                        break;
                    case 4:
                        tvStatus.setText("等待接受");
                        break;
                    case 6:
                        tvStatus.setText("等待企业确认");
                        break;
                    case 8:
                        tvStatus.setText("事项确立");
                        break;
                }
                TextView tvDate = holder.getView(R.id.tv_seek_help_day);
                tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy so that no delayed dataRequest posted through this
        // handler runs after teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Releases the receiver that onCreate registered under the same channel name.
        BroadcastManager.getInstance(mContext).destroy("求助列表");
    }

    /**
     * 接受到广播刷新
     * */
    private class ListBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is re-read first so the next refresh queries for the current role; initPtr
            // then posts a new autoRefresh and installs fresh refresh and load-more listeners.
            isLeader = (boolean) UtilSP.get(mContext, "isLeader", false);
            initPtr();
        }
    }
}
