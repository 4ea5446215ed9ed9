/*
 * Shows the signed-in member's to-do cases in a pull-to-refresh list on the main screen. The view
 * is inflated and wired once, then reused on later onCreateView calls. Shortly after wiring, an
 * automatic refresh fires; its handler waits 1.5 seconds, sends the to-do request and closes the
 * refresh header. The request callback hides the loading dialog and, when the list is non-null,
 * replaces the stored items and binds a fresh adapter. memberId, read once from shared
 * preferences, is sent with every request, and onDestroy drops any refresh still waiting on the
 * handler.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.ToDoListCall;
import cn.qualarex.janer.lawyerterminal.server.response.ToDoListResponse;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 功能描述：案件界面
 */
public class FragmentCase extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private View rootView;
    private MainActivity mActivity;
    private List<ToDoListResponse.ToDoListBean> listData = new ArrayList<>();
    private String memberId = "";

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;

    private ScrollView mScrollView;
    private ListViewForScrollView lvData;
    
    
    
    

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host is cast to MainActivity on every call because dataRequest needs its
        // getAction(); placing this fragment in any other activity throws ClassCastException here.
        mActivity = (MainActivity) getActivity();
        // Inflation and listener wiring run only the first time, so later calls keep the same view
        // tree and the list already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_message, null, false);
            initView();
            initPtrFrameLayout();
            initEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Read only once, when the view is first built, so an id saved later is not seen until the
        // fragment is recreated; a missing key yields the empty default.
        memberId = String.valueOf(UtilSP.get(mActivity, "Id", ""));
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_case);
        mScrollView = rootView.findViewById(R.id.src_case);
        lvData = rootView.findViewById(R.id.lv_case);
    }

    private void initPtrFrameLayout() {
        //以下设置实现部分压测的功能下拉刷新的效果
        ptrClassicLayoutCompat.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        //以下设置实现部分压测的功能下拉刷新的效果
        ptrClassicLayoutCompat.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);


        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posted on the fragment's handler so onDestroy can cancel it. refreshComplete
                // runs right after dataRequest starts its asynchronous call, so the header closes
                // before the response arrives and only the loading dialog shows progress.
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

        // No paging: load-more finishes at once without requesting anything.
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //loadMore
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });

    }

    private void initEvent() {

    }

    //案件
    private void dataRequest() {
        // The dialog is dismissed in both onError and onResponse, so each request must end in one
        // of them to clear it.
        LoadDialog.show(mActivity);
        // memberId is sent as read, even when the preference was never set.
        mActivity.getAction().toDoList(memberId, "0,1,2", new ToDoListCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<ToDoListResponse.ToDoListBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                // A null body is ignored, and the previous list and adapter stay on screen.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    //设置数据
    private void handleData(List<ToDoListResponse.ToDoListBean> response) {
        // Clearing empties the old list, which the previous adapter still holds, before the field
        // is pointed at the response; the new adapter is then bound to the response list itself.
        listData.clear();
        listData = response;
        lvData.setAdapter(new UtilCommonAdapter<ToDoListResponse.ToDoListBean>(mActivity, listData, R.layout.case_item) {
            @Override
            public void convert(UtilViewHolder holder, ToDoListResponse.ToDoListBean toDoListBean) {
                // A row whose case is null, or whose title, detail or date is empty, leaves the
                // matching text views untouched instead of blanking them.
                if (toDoListBean.getCase() != null) {
                    if (!TextUtils.isEmpty(toDoListBean.getCase().getTitle())) {
                        holder.setText(R.id.tv_case_item_name, toDoListBean.getCase().getTitle());
                    }
                    if (!TextUtils.isEmpty(toDoListBean.getCase().getDetail())) {
                        holder.setText(R.id.tv_case_item_detail, toDoListBean.getCase().getDetail());
                    }
                    if (!TextUtils.isEmpty(toDoListBean.getCase().getCreatedDate())) {
                        TextView tvDate = holder.getView(R.id.tv_case_item_detail_time);
                        // createdDate is passed to DateTimeUtil.getDateTime as received, and the
                        // result is shown without further change.
                        tvDate.setText(DateTimeUtil.getDateTime(toDoListBean.getCase().getCreatedDate()));
                    }

                }
            }
        });

    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
