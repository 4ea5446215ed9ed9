/*
 * Builds the discover tab screen: a ViewPager of nine child fragments and a sliding tab strip
 * whose titles start from the discoverTabArr string array. On first view creation it starts the
 * discover request and then builds the pager. When the request answers, each returned name
 * overwrites the title at the same index, and the pager is rebound so the strip reads the new
 * titles. The nine child fragments are created with this fragment and reused for as long as it
 * lives. Tapping the guide text opens the legal navigation screen.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.LegalNavigationActivity;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.DiscoverCall;
import cn.qualarex.janer.lawyerterminal.server.response.DiscoverResponse;
import cn.qualarex.janer.lawyerterminal.views.PagerSlidingTabStrip;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FragmentDiscover extends Fragment {

    private MainActivity mActivity;
    private View rootView;
    private TextView tvGuide;

    private ViewPager viewPager;
    private PagerSlidingTabStrip pageSlideTab;
    private ArrayList<Fragment> fragments;
    private String[] strTitle;

    /**
     * Serves pages from a fixed list and titles from a parallel array indexed by the same
     * position, so the array must be at least as long as the list. The array is held by reference,
     * so later writes to strTitle appear once the adapter is rebound.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] tabTitleArr;
        private ArrayList<Fragment> fragmentList;

        MyPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragmentList, String[] tabTitleArr) {
            super(fragmentManager);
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

        /**
         * Delegates to PagerAdapter, which reports every page as unchanged, so
         * notifyDataSetChanged would not recreate pages; new titles reach the tabs only by setting
         * a new adapter.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }


    private List<DiscoverResponse.DiscoverBean> listData = new ArrayList<>();

    /**
     * Created once with the parent fragment and reused across view rebuilds, so the pager always
     * shows these same nine instances.
     */
    private Fragment fragmentDiscoverItem1 = new FragmentDiscoverItem1();
    private Fragment fragmentDiscoverItem2 = new FragmentDiscoverItem2();
    private Fragment fragmentDiscoverItem3 = new FragmentDiscoverItem3();
    private Fragment fragmentDiscoverItem4 = new FragmentDiscoverItem4();
    private Fragment fragmentDiscoverItem5 = new FragmentDiscoverItem5();
    private Fragment fragmentDiscoverItem6 = new FragmentDiscoverItem6();
    private Fragment fragmentDiscoverItem7 = new FragmentDiscoverItem7();
    private Fragment fragmentDiscoverItem8 = new FragmentDiscoverItem8();
    private Fragment fragmentDiscoverItem9 = new FragmentDiscoverItem9();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Cast to MainActivity for getAction(); child pages such as FragmentDiscoverItem1 make the
        // same cast.
        mActivity = (MainActivity) getActivity();
        // The request, tabs and click listener are set up only for the first view; a rebuilt view
        // keeps the pager and any titles already replaced.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover, null, false);
            initView();
            initData();
            initTab();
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

        // handleData writes returned names into this array, so its length caps how many names can
        // be used.
        strTitle = getResources().getStringArray(R.array.discoverTabArr);


        tvGuide = rootView.findViewById(R.id.tv_fragment_discover_guide);
        pageSlideTab = rootView.findViewById(R.id.pager_sliding_tabs);
        viewPager = rootView.findViewById(R.id.vp_fragment_discover);
    }

    private void initData() {

        //请求获取数据
        LoadDialog.show(mActivity);
        // The dialog is dismissed on both paths; on an error or a null response the resource
        // titles stay.
        mActivity.getAction().discover(new DiscoverCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<DiscoverResponse.DiscoverBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    handleData(response);
                }
            }
        });
    }

    private void initTab() {
        // The order of this list is the page order, and page i is labelled strTitle[i].
        fragments = new ArrayList<>();
        fragments.add(fragmentDiscoverItem1);
        fragments.add(fragmentDiscoverItem2);
        fragments.add(fragmentDiscoverItem3);
        fragments.add(fragmentDiscoverItem4);
        fragments.add(fragmentDiscoverItem5);
        fragments.add(fragmentDiscoverItem6);
        fragments.add(fragmentDiscoverItem7);
        fragments.add(fragmentDiscoverItem8);
        fragments.add(fragmentDiscoverItem9);
        // getChildFragmentManager is used because the pages are nested inside this fragment.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, strTitle));
        pageSlideTab.setViewPager(viewPager);
    }

    private void handleData(List<DiscoverResponse.DiscoverBean> response) {
        listData = response;

        //用返回的名称替换标签标题
        for (int i = 0; i < listData.size(); i++) {
            strTitle[i] = listData.get(i).getName();
            // The pager and the strip are rebound so they read the updated strTitle.
            viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, strTitle));
            pageSlideTab.setViewPager(viewPager);
        }
    }


    private void handleBundle() {
    }

    private void initEvent() {
        // Opens LegalNavigationActivity, the host that FragmentConnection expects.
        tvGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //启动法律导航界面
                startActivity(new Intent(mActivity, LegalNavigationActivity.class));
            }
        });
    }


}
