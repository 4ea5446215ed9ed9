/*
 * Builds the home screen: a banner of four bundled images, a fixed four-entry grid that opens
 * feature screens, and a list of advisory items fetched from the server. The root view is inflated
 * and wired once per fragment instance and reused on later onCreateView calls. Data flows from a
 * pull-to-refresh gesture (fired automatically shortly after creation) through currentNewsRequest
 * to showData, which replaces listData and rebuilds both adapters. The list click handler and the
 * row binder both index listData, so they rely on it matching the adapter's rows.
 */
package cn.qualarex.janer.lawyerterminal.fragment;

import android.content.Context;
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
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.activity.AdvisoryDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.HomepageFilterActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalSolutionActivity;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.activity.SeekHelpActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceCaseActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceScoreActivity;
import cn.qualarex.janer.lawyerterminal.server.network.callback.HomepageCall;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilCommonAdapter;
import cn.qualarex.janer.lawyerterminal.utils.UtilViewHolder;
import cn.qualarex.janer.lawyerterminal.views.GridViewForScrollView;
import cn.qualarex.janer.lawyerterminal.views.ListViewForScrollView;
import cn.qualarex.janer.lawyerterminal.widgets.banner.Banner;
import cn.qualarex.janer.lawyerterminal.widgets.banner.ImageLoader;
import cn.qualarex.janer.lawyerterminal.widgets.banner.OnBannerClickListener;
import cn.qualarex.janer.lawyerterminal.widgets.refresh.PtrClassicLayoutCompat;
import cn.qualarex.janer.lawyerterminal.widgets.tools.LoadDialog;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 功能：      首页
 */
public class FragmentHomepage extends Fragment {

    /**
     * Cached across onCreateView calls, so initialization and the first automatic refresh happen
     * only once per fragment instance, not on every view recreation.
     */
    private View rootView;

    private Banner bannerInfo;
    private GridViewForScrollView gvData;
    private ListViewForScrollView lvData;
    private PtrClassicLayoutCompat ptrClassicFrameLayout;

    private ScrollView mScrollView;
    private MainActivity mActivity;

    /**
     * Order matters: grid positions 0 to 3 are matched to these icons by showData and to the
     * target screens by the grid click handler.
     */
    private int[] images = {R.mipmap.homepage_item_1, R.mipmap.homepage_item_2, R.mipmap.homepage_item_3, R.mipmap.homepage_item_4};
    /**
     * Asset URIs for the banner, filled in initBanner and handed to the banner again on every
     * refresh.
     */
    private ArrayList<String> infoBannerList;
    /**
     * Replaced by the server's list in showData; the list click handler reads items from it by
     * position.
     */
    private List<HomepageResponse.HomepageBean> listData = new ArrayList<>();
    private ImageView imFilter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Casting requires the host to be MainActivity, otherwise this throws ClassCastException;
        // the cast reference is needed later for getAction().
        mActivity = (MainActivity) getActivity();
        // initBanner must run before infoBannerRequest, because the request hands the banner the
        // list that initBanner fills.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, null, false);
            initView();
            initBanner();
            infoBannerRequest();
            initPtrFrameLayout();
            initEvent();
        }
        // A cached view may still be attached to the container from an earlier call, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void initView() {
        CommonUtils.setStatusBarColor(mActivity, R.color.title_bar);
        ptrClassicFrameLayout = rootView.findViewById(R.id.ptr_list_info_homepage);
        mScrollView = rootView.findViewById(R.id.src_homepage);
        bannerInfo = rootView.findViewById(R.id.homepage_banner_info);

        gvData = rootView.findViewById(R.id.gv_homepage);
        lvData = rootView.findViewById(R.id.lv_homepage);
        imFilter = rootView.findViewById(R.id.im_filter);

        mScrollView.smoothScrollBy(0, 0);
        // Making the grid and list non-focusable stops them from taking focus when their adapters
        // are filled, which would otherwise scroll the outer ScrollView.
        gvData.setFocusable(false);
        lvData.setFocusable(false);
    }

    private void initEvent() {
        imFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, HomepageFilterActivity.class));
            }
        });
        gvData.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 首页gridView点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside 0 to 3 do nothing; the cases line up with the four entries of
                // images.
                switch (position) {
                    case 0: // 法律咨询
                        startActivity(new Intent(mActivity, LegalSolutionActivity.class));
                        break;
                    case 1: // 寻求帮助
                        startActivity(new Intent(mActivity, SeekHelpActivity.class));
                        break;
                    case 2: // 服务案例
                        startActivity(new Intent(mActivity, ServiceCaseActivity.class));
                        break;
                    case 3: // 服务评分
                        startActivity(new Intent(mActivity, ServiceScoreActivity.class));
                        break;
                }
            }
        });

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 首页listView点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mActivity, AdvisoryDetailActivity.class);
                // A new bean is built from the selected item rather than passing the item itself,
                // and only the fields the detail screen receives are copied.
                HomepageResponse.HomepageBean homepageBean = new HomepageResponse.HomepageBean();
                homepageBean.setCompany(listData.get(position).getCompany());
                homepageBean.setCreatedDate(listData.get(position).getCreatedDate());
                homepageBean.setTitle(listData.get(position).getTitle());
                homepageBean.setDetail(listData.get(position).getDetail());
                homepageBean.setId(listData.get(position).getId());
                homepageBean.setProfessionalArea(listData.get(position).getProfessionalArea());
                homepageBean.setCount(listData.get(position).getCount());
                // When the item has no image URL, the copy keeps the bean's default value.
                if (listData.get(position).getImageUrl() != null) { // 首页列表的上传的图片不为空
                    homepageBean.setImageUrl(listData.get(position).getImageUrl());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("homepageDetails", homepageBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化Banner
     */
    private void initBanner() {
        infoBannerList = new ArrayList<>();
        // The banner is set to style 1, auto-plays, and advances every 3000 ms; the images
        // themselves are supplied later by infoBannerRequest.
        bannerInfo.setBannerStyle(1);
        infoBannerList.add("file:///android_asset/banner_image_1.jpg");
        infoBannerList.add("file:///android_asset/banner_image_2.jpg");
        infoBannerList.add("file:///android_asset/banner_image_3.jpg");
        infoBannerList.add("file:///android_asset/banner_image_4.jpg");
        bannerInfo.isAutoPlay(true);
        bannerInfo.setDelayTime(3000);
        bannerInfo.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(mActivity).load(path).into(imageView);
            }
        });
        bannerInfo.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    /**
     * PtrClassicLayoutCompat下拉刷新
     */
    private void initPtrFrameLayout() {
        // A 150 ms post lets the layout be measured before autoRefresh starts; that refresh runs
        // onRefreshBegin, which is what issues the first server request.
        ptrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.autoRefresh(true);
            }
        }, 150);
        ptrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The Handler is bound to the main thread because onRefreshBegin is called there,
                // so the delayed work can touch views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After the 1500 ms delay the banner is restarted and the network request
                        // is sent; refreshComplete runs right after sending, so the pull indicator
                        // closes before the response arrives.
                        infoBannerRequest();
                        currentNewsRequest();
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
                // Load-more is ended at once without fetching anything, so only pull-to-refresh
                // loads data.
                ptrClassicFrameLayout.loadMoreComplete(true);
            }
        });
    }

    /**
     * Banner加载本地图片
     */
    private void infoBannerRequest() {
        // The same asset list is reused each time, so on a refresh this only restarts the banner
        // with unchanged images.
        bannerInfo.setImages(infoBannerList);
        bannerInfo.start();
    }

    /**
     * 首页请求
     */
    private void currentNewsRequest() {
        // The loading dialog is dismissed on both the error and the success path; a null success
        // response leaves the current list as it is.
        LoadDialog.show(mActivity);
        mActivity.getAction().homepage(new HomepageCall() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LoadDialog.dismiss(mActivity);
                // The error path shows the exception message in a short toast and leaves the
                // previous data on screen.
                ToastUtil.shortToast(mActivity, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(List<HomepageResponse.HomepageBean> response, int id) {
                LoadDialog.dismiss(mActivity);
                if (response != null) {
                    showData(response);
                }
            }
        });
    }

    /**
     * 绑定首页数据
     *
     * @param response 首页返回数据
     */
    private void showData(List<HomepageResponse.HomepageBean> response) {
        // The old list is emptied before the reference is switched to the response object, so from
        // here on listData is the very list the new adapter displays.
        listData.clear();
        listData = response;

        /** 首页gridView的图片 */
        List<Map<String, Object>> listImages = new ArrayList<>();
        // With four icons, this builds four maps, each holding one drawable id under the key
        // images; SimpleAdapter binds that id into im_homepage_item in each grid cell.
        for (int i = 0; i < images.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("images", images[i]);
            listImages.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mActivity, listImages, R.layout.homepage_gv_item,
                new String[]{"images"}, new int[]{R.id.im_homepage_item});
        // The grid adapter is rebuilt on every response even though its content never changes.
        gvData.setAdapter(simpleAdapter);

        /** 首页listView */
        lvData.setAdapter(new UtilCommonAdapter<HomepageResponse.HomepageBean>(mActivity, listData, R.layout.homepage_listview_item) {

            @Override
            public void convert(UtilViewHolder holder, HomepageResponse.HomepageBean item) {
                // The picture is looked up through listData and the holder's position, while the
                // text fields come from item; both point to the same bean as long as listData is
                // the adapter's list.
                int position = holder.getPosition();
                ImageView imageView = holder.getView(R.id.im_homepage_item_head);
                if (listData.get(position).getCompany().getImageUrl() != null) {
                    String url = listData.get(position).getCompany().getImageUrl();
                    Glide.with(mActivity).load(url).into(imageView);
                } else {
                    // A reused row may still show, or still be loading, the previous item's picture.
                    Glide.clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_launcher);
                }
                TextView tvDate = holder.getView(R.id.tv_homepage_item_day);
                // The creation date is formatted by DateTimeUtil before being shown in the date
                // view.
                tvDate.setText(DateTimeUtil.getDateTime(item.getCreatedDate()));
                holder.setText(R.id.tv_homepage_item_name, item.getCompany().getName());
                holder.setText(R.id.tv_homepage_item_title, item.getTitle());
                holder.setText(R.id.tv_homepage_item_content, item.getDetail());
                // Every item needs a non-null company and professional area, because their names
                // are read without a null check.
                holder.setText(R.id.tv_homepage_item_type, item.getProfessionalArea().getName());
                // The reply count is shown with a fixed prefix; for example, a count of 5 displays
                // as "回复 5".
                holder.setText(R.id.tv_homepage_listView_react, "回复 " + item.getCount());
            }
        });
    }

}
