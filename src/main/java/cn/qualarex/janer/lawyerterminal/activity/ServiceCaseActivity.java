/*
 * Hosts four service-list tabs in a ViewPager with a sliding tab strip. initView looks up the
 * views, then initTab creates the fragments in a fixed order, hands them with the title array to
 * MyPagerAdapter, attaches the adapter to the pager and binds the strip to that pager. The adapter
 * serves page titles from the array and pages from the fragment list by the same position, so both
 * must stay the same length and in matching order.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.fragment.AllServiceFragment;
import cn.qualarex.janer.lawyerterminal.fragment.EvaluationFragment;
import cn.qualarex.janer.lawyerterminal.fragment.ServiceEndFragment;
import cn.qualarex.janer.lawyerterminal.fragment.ServingFragment;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.views.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ServiceCaseActivity extends BaseActivity {
    private PagerSlidingTabStrip pageSlideTab;
    private ViewPager viewPager;
    /**
     * Titles by tab position; entry i names the fragment added i-th in initTab, so "服务中" belongs
     * to ServingFragment.
     */
    private String[] strTitle = {"全部", "服务中", "等待评价", "服务结束"};
    private Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_case);
        mContext = this;
        initView();
        initTab();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setTitle(getResources().getString(R.string.case_list));
        setImgLeftVisible(View.VISIBLE);
        pageSlideTab = findViewById(R.id.pager_sliding_tabs_service);
        viewPager = findViewById(R.id.vp_service);
    }

    /**
     * The four fragments are created at once and held in the list, so the adapter hands back these
     * same instances.
     */
    private void initTab() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new AllServiceFragment());
        fragments.add(new ServingFragment());
        fragments.add(new EvaluationFragment());
        fragments.add(new ServiceEndFragment());
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, strTitle);
        viewPager.setAdapter(adapter);
        // The adapter is attached before the strip is bound, so the pager already has its four
        // pages and titles when the strip receives it.
        pageSlideTab.setViewPager(viewPager);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitleArr;
        private ArrayList<Fragment> fragmentList;

        MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> list, String[] ary) {
            super(fm);
            this.tabTitleArr = ary;
            this.fragmentList = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the title array by the same position used for fragmentList; a list longer
            // than the array would throw here.
            return tabTitleArr[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default from PagerAdapter, which reports pages as unchanged, so existing
            // pages are not recreated when the data set changes.
            return super.getItemPosition(object);
        }
    }
}
