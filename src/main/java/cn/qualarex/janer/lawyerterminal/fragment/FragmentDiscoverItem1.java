/*
 * Shows one discover list, chosen by a fixed index, as pull-to-refresh rows of image, title and
 * description; tapping a row opens that entry's detail screen. The view is built once and reused.
 * 150 ms after setup an automatic refresh starts; its handler waits 1.5 seconds, requests items
 * for currentIndex and closes the header. A non-null response becomes listDiscoverItem, which the
 * adapter and the click listener share, so a row index maps to the entry shown. onDestroy drops a
 * refresh still pending on the handler.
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

public class FragmentDiscoverItem1 extends Fragment {
    /**
     * Runs the delayed refresh; a refresh still pending when the screen is destroyed is dropped.
     */
    private final Handler handler = new Handler();

    private View rootView;
    private MainActivity mActivity;

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ListView lvItem;
    private List<DiscoverResponseItem.DiscoverItemBean> listDiscoverItem = new ArrayList<>();

    /**
     * Sent with every request to select which list to fetch; set once in initView and not changed
     * afterwards.
     */
    private int currentIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast to MainActivity for getAction(); FragmentDiscover hosts this page inside that
        // activity.
        mActivity = (MainActivity) getActivity();
        // Inflation and refresh setup run only for the first view; later calls reuse it along with
        // the loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.discover_item, null, false);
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
        currentIndex = 6;
        ptrClassicLayoutCompat = rootView.findViewById(R.id.ptr_fragment_discover);
        lvItem = rootView.findViewById(R.id.lv_discover_item);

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
                // Posted on the fragment's handler so onDestroy can cancel it. refreshComplete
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

        // Load-more ends at once; no further pages are requested.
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
        // The dialog is dismissed in both onError and onResponse.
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
                // A null body is ignored and the previous rows stay shown.
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    //处理数据
    private void handleData(List<DiscoverResponseItem.DiscoverItemBean> response) {
        // Clears the old list, which the previous adapter still holds, then points the field at
        // the response so the new adapter and the click listener below read the same list.
        listDiscoverItem.clear();
        listDiscoverItem = response;
        lvItem.setAdapter(new UtilCommonAdapter<DiscoverResponseItem.DiscoverItemBean>(mActivity, listDiscoverItem, R.layout.discover_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, DiscoverResponseItem.DiscoverItemBean discoverItemBean) {

                ImageView imageView = holder.getView(R.id.im_discover_listView_item);
                // Only null takes the fallback branch; any other value is handed to Glide as is.
                if (discoverItemBean.getImageUrl() != null) {
                    String url = discoverItemBean.getImageUrl();
                    // Glide is bound to the activity, so the load follows the activity's lifecycle
                    // rather than this fragment's.
                    Glide.with(mActivity).load(url).into(imageView);
                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }
                // Name and description are written on every bind, so a reused row shows the
                // current entry's text.
                holder.setText(R.id.tv_discover_title, discoverItemBean.getName());
                holder.setText(R.id.tv_discover_content, discoverItemBean.getDescription());
            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                //跳转发现界面详细新闻界面
                Intent intent = new Intent(mActivity, DiscoverDetailActivity.class);
                // The id is turned into a String by concatenation, so DiscoverDetailActivity
                // receives newsId as a String extra; for example, id 42 arrives as "42".
                intent.putExtra("newsId",listDiscoverItem.get(i).getId()+"");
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
