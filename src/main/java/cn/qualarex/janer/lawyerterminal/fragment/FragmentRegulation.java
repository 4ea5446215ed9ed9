/*
 * Shows the list of legal regulations inside LegalNavigationActivity, with pull-to-refresh.
 * Shortly after the view is first created it starts a refresh automatically. Each refresh waits
 * 1.5 s, requests the full list through the activity's action object, then rebuilds the list and
 * its adapter. Tapping a row opens the regulation screen with that row's id. Load-more is
 * acknowledged at once without fetching anything.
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
import cn.qualarex.janer.lawyerterminal.activity.LegalRegulationActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.LegalRegulationCall;
import cn.qualarex.janer.lawyerterminal.server.response.LegalRegulationResponse;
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

/**
 * 法律导航 --规定项
 */

public class FragmentRegulation extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    // UI
    private View rootView;
    private LegalNavigationActivity mActivity;
    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ListView lvItem;

    // variable
    private List<LegalRegulationResponse.LegalRegulationBean> listRegulation = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The host must be a LegalNavigationActivity, since its getAction() sends the request.
        mActivity = (LegalNavigationActivity) getActivity();
        // The view is inflated and set up only once per fragment instance; later calls reuse it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.legal_navigation_item, null, false);
            initView();
            initPtr();
        }
        // Detaches the cached view from its previous container so it can be returned again.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    /**
     * 界面控件
     */
    private void initView() {
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_legal_navigation);
        lvItem = rootView.findViewById(R.id.lv_legal_navigation);
    }

    /**
     * 刷新加载
     */
    private void initPtr() {
        // Starts the first load 150 ms after setup by calling autoRefresh, which goes through the
        // refresh handler below.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);

        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Posted through the field handler so that onDestroy can cancel it. After 1500 ms,
                // getData only starts the asynchronous request and refreshComplete runs at once,
                // so the header closes before the data arrives; the list changes later in
                // handleData.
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

        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ends load-more straight away with true; no further page is requested.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    /**
     * 请求法规列表
     */
    private void getData() {
        // The dialog is dismissed in both the error and the success callback.
        LoadDialog.show(mActivity);
        mActivity.getAction().legalRegulation(new LegalRegulationCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<LegalRegulationResponse.LegalRegulationBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * 请求数据 UI展示
     */
    private void handleData(List<LegalRegulationResponse.LegalRegulationBean> response) {
        // 每次刷新都重新加载完整列表
        listRegulation.clear();
        // Copies only the name and id of each item into new beans.
        for (int i = 0; i < response.size(); i++) {
            LegalRegulationResponse.LegalRegulationBean regulationBean = new LegalRegulationResponse.LegalRegulationBean();
            regulationBean.setName(response.get(i).getName());
            regulationBean.setId(response.get(i).getId());
            listRegulation.add(regulationBean);
        }

        // A new adapter over listRegulation is built on every refresh, so row positions match the
        // list order.
        lvItem.setAdapter(new UtilCommonAdapter<LegalRegulationResponse.LegalRegulationBean>(mActivity, listRegulation, R.layout.regulation_item) {

            @Override
            public void convert(UtilViewHolder holder, LegalRegulationResponse.LegalRegulationBean item) {
                holder.setText(R.id.tv_regulation_name, item.getName());
            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, LegalRegulationActivity.class);
                // The id is sent as a string extra under "regulationId", built by appending a
                // space to the id.
                intent.putExtra("regulationId", listRegulation.get(position).getId() + " ");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Removes only runnables posted to this handler, such as a pending delayed refresh; the
        // first autoRefresh was posted on the layout view, not here.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
