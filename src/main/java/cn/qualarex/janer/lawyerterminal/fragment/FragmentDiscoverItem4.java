/*
 * Loads one list of discover entries through the host MainActivity and shows it in a
 * pull-to-refresh list whose rows open a detail screen. onCreateView builds the view once and
 * initPtr schedules an automatic refresh. Each refresh waits 1500 ms, then getData requests
 * discoverItem with currentIndex behind a loading dialog. A non-null reply goes to handleData,
 * which swaps in the list, builds a fresh adapter and sets a click listener that reads the same
 * list.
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

public class FragmentDiscoverItem4 extends Fragment{

    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private View rootView;
    private ListView lvItem;
    private MainActivity mActivity;
    /**
     * Set to 9 in initView and passed unchanged to every discoverItem request.
     */
    private int currentIndex;
    /**
     * Replaced by each reply in handleData; the adapter and the click listener both use it, so row
     * positions match its indices.
     */
    private List<DiscoverResponseItem.DiscoverItemBean> listDiscoverItem = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Read again on every call, so callbacks that use this field reach the activity now
        // hosting the fragment; a host that is not a MainActivity makes the cast throw.
        mActivity = (MainActivity) getActivity();
        // Only the first call inflates and wires the views, so the kept view is returned on later
        // calls and the automatic refresh is scheduled once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_item, null,false);
            initView();
            initPtr();
        }
        // A view can have only one parent and the kept view may still sit in the previous
        // container, so it is detached first; adding it while still attached throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        currentIndex = 9;
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_fragment_discover);
        lvItem = rootView.findViewById(R.id.lv_discover_item);
    }

    private void initPtr() {
        // The first load comes from this programmatic refresh 150 ms after the view is built; it
        // is posted on the layout, not on handler.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);
        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            //实现下拉刷新
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getData only sends the request, so the refresh header closes right after
                        // it, before any reply; the loading dialog covers the wait.
                        getData();
                        // 下拉刷新完成
                        ptrClassicLayoutCompat.refreshComplete();
                        if (!ptrClassicLayoutCompat.isLoadMoreEnable()) {
                            ptrClassicLayoutCompat.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);
            }
        });

        //实现上拉加载更多
        ptrClassicLayoutCompat.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Ends a load-more at once without any request; each reply replaces the whole list
                // rather than adding a page.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    private void getData() {
        LoadDialog.show(mActivity);
        mActivity.getAction().discoverItem(currentIndex, new DiscoverItemCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponseItem.DiscoverItemBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                // A null reply keeps the old rows; an empty list still goes on and leaves the list
                // view with no rows.
                if(response!=null){
                    handleData(response);
                }
            }
        });
    }

    private void handleData(List<DiscoverResponseItem.DiscoverItemBean> response) {
        // Empties the old list object before the field is pointed at the reply itself, which the
        // new adapter is then given; a new adapter is built per reply rather than updating the old
        // one.
        listDiscoverItem.clear();
        listDiscoverItem = response;
        //设置adapter
        lvItem.setAdapter(new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(mActivity,listDiscoverItem, R.layout
                .discover_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, DiscoverResponseItem.DiscoverItemBean discoverItemBean) {
                ImageView imageView = holder.getView(R.id.im_discover_listView_item);
                // Any non-null URL goes to Glide; only null falls back to the launcher icon.
                if (discoverItemBean.getImageUrl()!=null){

                    String url = discoverItemBean.getImageUrl();
                    Glide.with(mActivity).load(url).into(imageView);

                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }
                holder.setText(R.id.tv_discover_title,discoverItemBean.getName());
                holder.setText(R.id.tv_discover_content,discoverItemBean.getDescription());
            }
        });
        //对item添加监听，可根据点击的position获取当前的id
        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, DiscoverDetailActivity.class);
                // The position indexes listDiscoverItem directly; tapping the second row reads
                // item 1 and, with an id of 42, sends "newsId" as the string "42".
                intent.putExtra("newsId",""+listDiscoverItem.get(position).getId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void onDestroy() {
        // A null token matches every callback and message on this handler, not just one runnable.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
