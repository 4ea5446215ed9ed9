/*
 * Lists useful links in a pull-to-refresh list inside the legal navigation screen and opens a
 * tapped link in its own screen. The view is built once and reused. 150 ms after setup an
 * automatic refresh starts; its handler waits 1.5 seconds, sends the link request and closes the
 * header. A non-null response is copied into listConnection, which both the adapter and the click
 * listener read, so a tapped row index maps to the link shown. onDestroy drops a refresh still
 * waiting on the handler.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.LegalNavigationActivity;
import cn.qualarex.janer.lawyerterminal.activity.UsefulConnectionActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.UsefulLinkCall;
import cn.qualarex.janer.lawyerterminal.server.response.UsefulLinkResponse;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentConnection extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private View rootView;
    private LegalNavigationActivity mActivity;

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ListView lvItem;

    private List<UsefulLinkResponse.UsefulLinkBean> listConnection = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast to LegalNavigationActivity because getData needs its getAction(); any other host
        // activity throws ClassCastException here.
        mActivity = (LegalNavigationActivity) getActivity();
        // Inflation and pull-to-refresh setup run only for the first view; later calls reuse it
        // along with the loaded links.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.legal_navigation_item, null, false);
            initView();
            initPtr();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_legal_navigation);
        lvItem = rootView.findViewById(R.id.lv_legal_navigation);
    }


    private void initPtr() {
        // autoRefresh triggers onRefreshBegin below, so the first request goes out about 150 +
        // 1500 = 1650 ms after the view is built.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posted on the fragment's handler so onDestroy can remove it. refreshComplete
                // runs right after getData starts the asynchronous call, so the header closes
                // before the response arrives.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        ptrClassicLayoutCompat.refreshComplete();
                        if (!ptrClassicLayoutCompat.isLoadMoreEnable()) {
                            ptrClassicLayoutCompat.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);

            }
        });

        // Load-more ends immediately because the whole list arrives in one response.
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                //loadMore
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });


    }

    //获取数据
    private void getData() {
        // The dialog is dismissed on both callback paths.
        LoadDialog.show(mActivity);
        mActivity.getAction().usefulLink(new UsefulLinkCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<UsefulLinkResponse.UsefulLinkBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                // A null body is ignored and the previous links stay listed.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    //处理数据
    private void handleData(List<UsefulLinkResponse.UsefulLinkBean> response) {
        // The same list object is kept and refilled rather than replaced, so the adapter and the
        // click listener always share one list.
        listConnection.clear();
        for (int i = 0; i < response.size(); i++) {
            // Only id, name, url and ordinal are copied into each new bean, in the order the
            // response gives them.
            UsefulLinkResponse.UsefulLinkBean connectionBean = new UsefulLinkResponse.UsefulLinkBean();
            connectionBean.setId(response.get(i).getId());
            connectionBean.setName(response.get(i).getName());
            connectionBean.setUrl(response.get(i).getUrl());
            connectionBean.setOrdinal(response.get(i).getOrdinal());
            listConnection.add(connectionBean);
        }

        // A new adapter and a new click listener are set on every load, each replacing the one
        // before.
        lvItem.setAdapter(new UtilCommonAdapter<UsefulLinkResponse.UsefulLinkBean>(mActivity, listConnection, R.layout.connection_item) {
            @Override
            public void convert(UtilViewHolder holder, UsefulLinkResponse.UsefulLinkBean connectionBean) {
                holder.setText(R.id.tv_connection_name, connectionBean.getName());
            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mActivity, UsefulConnectionActivity.class);
                // The tapped entry's url and name go to UsefulConnectionActivity under the keys
                // connectionUrl and connectionTitle, which that screen must read under the same
                // keys.
                intent.putExtra("connectionUrl",listConnection.get(i).getUrl());
                intent.putExtra("connectionTitle",listConnection.get(i).getName());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
