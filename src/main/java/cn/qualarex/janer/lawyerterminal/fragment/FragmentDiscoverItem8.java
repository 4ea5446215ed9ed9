/*
 * Presents one discover list in a pull-to-refresh layout, filled by the activity's discoverItem
 * request with the fixed index 1. onCreateView inflates the layout only on its first call and
 * returns the same view afterwards, so refresh wiring and the automatic first refresh happen once
 * per fragment instance. A refresh is delayed on the fragment's handler. Then getData sends the
 * request, and a successful result reaches handleData, which installs a new adapter and a click
 * listener opening DiscoverDetailActivity. onDestroy empties the handler so no queued refresh runs
 * after the fragment is gone.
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
import android.widget.ImageView;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.DiscoverDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.DiscoverItemCall;
import cn.qualarex.janer.lawyerterminal.server.response.DiscoverResponseItem;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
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

public class FragmentDiscoverItem8 extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private MainActivity mActivity;
    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ListView lvItem;
    /**
     * Keeps the list from the most recent successful response; adapter and click listener read
     * this same object, so each click position matches a shown row.
     */
    private List<DiscoverResponseItem.DiscoverItemBean> listDiscoverItem = new ArrayList<>();
    private View rootView;
    private int currentIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ClassCastException is thrown here if the host activity is not a MainActivity.
        mActivity = (MainActivity) getActivity();
        //避免重复加载布局
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_item, null, false);
            initView();
            initPtr();
        }
        //把已经加载过的fragment移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // Each view has at most one parent; returning a view that is still attached elsewhere
        // would make the new container's addView throw IllegalStateException.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        // Index passed on each discoverItem request; assigned before initPtr because the refresh
        // it schedules ends in getData, which reads it.
        currentIndex = 1;
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_fragment_discover);
        lvItem = rootView.findViewById(R.id.lv_discover_item);
    }

    private void initPtr() {
        //开始加载数据
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts 150 ms after setup so the list loads on first display without a user
                // pull.
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);
        //下拉刷新数据
        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Queued 1500 ms ahead on the fragment's handler, which lets onDestroy remove it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        // Follows getData directly instead of waiting for its callbacks, so the
                        // header can close before data arrives; the load dialog is closed
                        // separately in onError or onResponse.
                        ptrClassicLayoutCompat.refreshComplete();
                        if (!ptrClassicLayoutCompat.isLoadMoreEnable()) {
                            ptrClassicLayoutCompat.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);
            }
        });
        //上拉加载更多
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Completes load-more straight away with no request, so the list only shows the
                // last refresh's result.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }


    /**
     * 获取数据
     */
    private void getData() {
        LoadDialog.show(mActivity);
        mActivity.getAction().discoverItem(currentIndex, new DiscoverItemCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                // On failure the rows already displayed are kept as they were.
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponseItem.DiscoverItemBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                // A null response still closes the dialog and leaves the current rows in place.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    /**
     * 处理数据
     *
     * @param response
     */
    private void handleData(final List<DiscoverResponseItem.DiscoverItemBean> response) {
        listDiscoverItem.clear();
        // The field now refers to the response object itself, not a copy; the old list was emptied
        // the line before.
        listDiscoverItem = response;
        lvItem.setAdapter(new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(mActivity, listDiscoverItem, R.layout.discover_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, final DiscoverResponseItem.DiscoverItemBean item) {
                ImageView imageView = holder.getView(R.id.im_discover_listView_item);
                if (item.getImageUrl() != null) {
                    String url = item.getImageUrl();
                    Glide.with(mActivity).load(url).into(imageView);
                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }
                holder.setText(R.id.tv_discover_title, item.getName());
                holder.setText(R.id.tv_discover_content, item.getDescription());
            }
        });
        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(mActivity, DiscoverDetailActivity.class);
                // The detail screen receives the id in string form under the key newsId.
                intent.putExtra("newsId",""+listDiscoverItem.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // A null token clears every callback and message on this handler, a pending refresh
        // included.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
