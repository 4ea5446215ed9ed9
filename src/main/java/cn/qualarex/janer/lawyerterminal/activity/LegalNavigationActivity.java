/*
 * Builds a two-tab pager for the legal navigation screen. The tab titles come from strTitle and
 * the fragments come from a list built in the same order. Titles and fragments are paired by
 * index. The screen sets the status bar colour and title bar first, then fills the pager and binds
 * the tab strip to it.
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
import cn.qualarex.janer.lawyerterminal.fragment.FragmentConnection;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentRegulation;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.views.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 描述：法律导航
 */

public class LegalNavigationActivity extends BaseActivity {

    private Context mContext;

    private PagerSlidingTabStrip pageSlideTab;
    private ViewPager viewPager;
    /**
     * Tab titles are indexed by page position, so their count and order must match the fragment
     * list built in initTab.
     */
    private String[] strTitle = {"法律法规", "实用链接"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_navigation);

        mContext = this;

        initView();
        initTab();
    }

    private void initView() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);

        setTitle(getResources().getString(R.string.legal_navigation));
        setImgLeftVisible(View.VISIBLE);
        pageSlideTab = findViewById(R.id.pager_sliding_tabs_legal);
        viewPager = findViewById(R.id.vp_legal_navigation);

    }

    private void initTab() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new FragmentRegulation());
        fragments.add(new FragmentConnection());
        // The adapter owns the fragment list. Page 0 is the regulation fragment and page 1 is the
        // connection fragment, matching the two titles.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, strTitle));

        // The strip is bound only after the pager already has its adapter, so it is attached to a
        // pager whose pages exist.
        pageSlideTab.setViewPager(viewPager);
    }

    /**
     * Serves prebuilt fragments by position. getCount follows the fragment list, while
     * getPageTitle indexes the title array with the same position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> fragmentList;
        private String[] tabTitleArr;

        MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList, String[] tabTitleArr) {
            super(fm);
            this.tabTitleArr = tabTitleArr;
            this.fragmentList = fragmentList;
        }

        @Override
        public CharSequence getPageTitle(int position) {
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
            // Keeps the default result, which reports every page as unchanged, so a data-set
            // change does not recreate the pages.
            return super.getItemPosition(object);
        }
    }

}
