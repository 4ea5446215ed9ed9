/*
 * Shows a filter screen with six filter labels above a list of companies inside a pull-to-refresh
 * layout. onCreate and every label tap call initPtr, which schedules an automatic refresh and
 * installs the refresh and load-more handlers. A refresh waits, refills listCompany in showData,
 * sets a new adapter on lvData, then closes the refresh header.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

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

public class HomepageFilterActivity extends BaseActivity implements View.OnClickListener {
    private PtrClassicLayoutCompat ptrClassicFrameLayout;
    private ScrollView mScrollView;
    private TextView tvFilter1, tvFilter2, tvFilter3, tvFilter4, tvFilter5, tvFilter6;
    private ListViewForScrollView lvData;
    /**
     * Set to this activity in onCreate before any helper runs, and passed to the list adapter in
     * showData.
     */
    private Context mContext;
    /**
     * Holds the companies the list shows. The same list object is kept and refilled on each
     * showData call.
     */
    private List<CompanyBean> listCompany = new ArrayList<>();

    private boolean isFirstFilter = true;
    private boolean isFirstFilter2 = true;
    private boolean isFirstFilter3 = true;
    private boolean isFirstFilter4 = true;
    private boolean isFirstFilter5 = true;
    private boolean isFirstFilter6 = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage_filter);
        mContext = this;
        initView();
        // initPtr has to follow initView because it uses ptrClassicFrameLayout, which is only
        // looked up there.
        initPtr(0);
        initListener();
        initEvent();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.filter_title));
        setImgLeftVisible(View.VISIBLE);
        ptrClassicFrameLayout = findViewById(R.id.ptr_homepage_filter);
        mScrollView = findViewById(R.id.src_homepage_filter);
        tvFilter1 = findViewById(R.id.tv_filter_1);
        tvFilter2 = findViewById(R.id.tv_filter_2);
        tvFilter3 = findViewById(R.id.tv_filter_3);
        tvFilter4 = findViewById(R.id.tv_filter_4);
        tvFilter5 = findViewById(R.id.tv_filter_5);
        tvFilter6 = findViewById(R.id.tv_filter_6);
        lvData = findViewById(R.id.lv_homepage_filter);

        mScrollView.smoothScrollBy(0, 0);
        // Keeping the list unfocusable stops it taking focus when its rows appear, which would
        // make the enclosing ScrollView jump to the list instead of starting at the top.
        lvData.setFocusable(false);

    }

    private void initListener() {
        tvFilter1.setOnClickListener(this);
        tvFilter2.setOnClickListener(this);
        tvFilter3.setOnClickListener(this);
        tvFilter4.setOnClickListener(this);
        tvFilter5.setOnClickListener(this);
        tvFilter6.setOnClickListener(this);
    }

    private void initPtr(int position) {
        // The refresh starts 150 ms later through the layout's own message queue rather than at
        // once, so it runs after the current setup returns. Each call of initPtr posts another
        // such delayed refresh.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);

        // Each initPtr call installs the refresh handler and the load-more listener again on the
        // same layout.
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A Handler built with no looper posts to the looper of the thread running
                // onRefreshBegin, and the body runs 1500 ms after the refresh begins.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
//模拟网络请求，显示数据
                        showData();
                        // refreshComplete comes after showData so the header closes only once the
                        // new rows are set.
                        ptrClassicFrameLayout.refreshComplete();
                        if (!ptrClassicFrameLayout.isLoadMoreEnable()) {
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                        }
                    }
                }, 1500);
            }
        });

        ptrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Load-more ends at once without adding rows, so the list holds only what showData
                // last put in it.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {
        // Each label maps to a position from 0 to 5 and calls initPtr again, so tapping any label
        // reruns the delayed automatic refresh. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_filter_1:
                initPtr(0);
                break;
            case R.id.tv_filter_2:
                initPtr(1);
                break;
            case R.id.tv_filter_3:
                initPtr(2);
                break;
            case R.id.tv_filter_4:
                initPtr(3);
                break;
            case R.id.tv_filter_5:
                initPtr(4);
                break;
            case R.id.tv_filter_6:
                initPtr(5);
                break;
            default:
                break;
        }
    }

    /**
     * 模拟网络请求成功后，显示的数据
     */
    private void showData() {

        // Each call shows the same three entries, 科技公司0 to 科技公司2, so the old ones go first.
        listCompany.clear();
        for (int i = 0; i < 3; i++) {
            CompanyBean companyBean = new CompanyBean();
            companyBean.setName("科技公司" + i);
            listCompany.add(companyBean);
        }

        // A new adapter is set on every refresh. It binds each CompanyBean's name into
        // tv_homepage_item_name of the row layout.
        lvData.setAdapter(new UtilCommonAdapter<CompanyBean>(mContext, listCompany, R.layout.homepage_listview_item) {
            @Override
            public void convert(UtilViewHolder holder, CompanyBean item) {
                holder.setText(R.id.tv_homepage_item_name, item.getName());
            }
        });

    }
}
