/*
 * Screen that lists entries inside a pull-to-refresh layout. A refresh starts on its own 150 ms
 * after creation. Each refresh waits 1.5 seconds, rebuilds the list from fixed sample data and
 * then ends the refresh animation. Load-more requests complete at once without adding anything.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.bean.CompanyBean;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;

import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity {

    private Context mContext;
    private List<CompanyBean> listCompany = new ArrayList<>();

    private PtrClassicLayoutCompat ptrClassicLayoutCompat;
    private ScrollView mScrollView;

    private ListViewForScrollView lvData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);

        mContext = this;

        initView();
        initPtr();
        initEvent();

    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle("我的收藏");
        setImgLeftVisible(View.VISIBLE);

        ptrClassicLayoutCompat = findViewById(R.id.ptr_my_collect);
        mScrollView = findViewById(R.id.src_my_collect);

        lvData = findViewById(R.id.lv_my_collect);

    }

    private void initPtr () {
        // The delay gives the layout time to be attached and measured before the refresh is
        // started.
        ptrClassicLayoutCompat.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicLayoutCompat.autoRefresh(true);
            }
        }, 150);
        ptrClassicLayoutCompat.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The Handler is created inside this callback and is bound to the calling thread's
                // looper, so getData and the view updates run on that thread 1500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //拉刷新结束
                        getData();
                        // refreshComplete comes after getData, so the list is already replaced
                        // when the refresh header closes.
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
                // Each load-more request ends immediately and does not touch listCompany.
                ptrClassicLayoutCompat.loadMoreComplete(true);
            }
        });
    }

    private void initEvent(){

    }

    /**
     * Each call fills listCompany with the same three items, and a new adapter is set every time.
     */
    private void getData () {
        // Clearing first keeps repeated refreshes at three rows instead of adding three more each
        // time.
        listCompany.clear();
        for (int i = 0; i < 3; i++) {
            CompanyBean companyBean = new CompanyBean();
            // Each name ends with the loop index, giving the suffixes 0, 1 and 2.
            companyBean.setName("台资企业发布招聘" + i);
            listCompany.add(companyBean);
        }

        lvData.setAdapter(new UtilCommonAdapter<CompanyBean>(mContext, listCompany, R.layout.discover_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, CompanyBean item) {
                holder.setText(R.id.tv_discover_title, item.getName());
            }
        });
    }
}
