/*
 * Shows a four-page introductory image pager with a row of dot indicators, and sends the user on
 * to SplashActivity once the guide has been completed. init first checks a private preference, and
 * if its "isFirst" string is "first" the splash screen is started at once. Otherwise initView
 * attaches an adapter over the views list, initData fills that list with one cropped ImageView per
 * image and draws the dots, and initEvent redraws the dots on every page change. Tapping the
 * sign-in button, which appears only on the last page, stores the flag and leaves.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilDisplay;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 *
 */

public class ActivityGuide extends BaseActivity {

    private ViewPager viewPager;
    private List<View> views; // ViewPager 的页面视图
    private  Context mContext;
    private LinearLayout llIndicator;

    // 需要显示的图片
    private static final int[] pics = {R.mipmap.loading_1,R.mipmap.loading_2,
            R.mipmap.loading_3,R.mipmap.loading_4,};
    /**
     * Updated by onPageSelected; addIndicator reads this field, not its own argument, to decide
     * whether the sign-in button is visible.
     */
    private  int currentIndex = 0; // 当前停留的 item
    private ImageView imSignIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        // Must be set before init, which builds its Intent with it, and before addIndicator's dip
        // conversions.
        mContext = this;
        init();
        initView();
        initData();
        initEvent();

    }

    private void init(){
        setBaseTitleVisible(View.GONE);
        CommonUtils.setStatusBarColor(this,R.color.guide_page_title);
        // Same preference file and key that the sign-in click writes; the value "first" means the
        // guide was already completed.
        SharedPreferences preferences = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
        String isFirst = preferences.getString("isFirst","");
        if ("first".equals(isFirst)){
            Intent intent = new Intent(mContext,SplashActivity.class);
            startActivity(intent);
            // finish() does not end onCreate, so initView, initData and initEvent still run on
            // this instance before it closes.
            finish();
        }

    }

    //初始化所有组件
    private void initView() {
        //实例化存放待展示视图的容器
        viewPager = findViewById(R.id.guide_viewpager);
        llIndicator = findViewById(R.id.ll_guide_indicator);
        imSignIn = findViewById(R.id.im_sign_in);
        // 设置适配器
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // views is filled in initData after the adapter is set; it must hold one view per
                // entry of pics before the pager builds pages, because getCount reports
                // pics.length.
                container.addView(views.get(position));
                // The page view itself is the key object, which isViewFromObject compares by
                // identity.
                return views.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removing the view lets instantiateItem add the same instance back when the page
                // returns.
                container.removeView(views.get(position));
            }

            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
    }

    private void initData(){
        views = new ArrayList<>();
        for (int imageId : pics) {
            ImageView image = new ImageView(getApplicationContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageResource(imageId);
            views.add(image); // 添加到容器中
        }
        // currentIndex is still 0 at this point, so the first page starts with the sign-in
        // button hidden.
        addIndicator(0);
    }

    private void initEvent(){
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // For example, swiping to the fourth page gives position 3, which equals
                // pics.length - 1, so addIndicator shows the sign-in button.
                currentIndex = position;
                addIndicator(currentIndex);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        imSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = getSharedPreferences("isFirst",MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString("isFirst","first");
                // commit writes synchronously, so the flag is stored before this screen finishes
                // and init skips the guide on later launches.
                edit.commit();
                Intent intent = new Intent(mContext,SplashActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


    //添加指示器
    private void addIndicator(int selectItems){
        //清空，避免重复添加
        llIndicator.removeAllViews();
        // All dots share one LayoutParams: 10 dp square with 4 dp margins on each side, converted
        // to pixels for this screen.
        LinearLayout.LayoutParams lm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lm.width=UtilDisplay.dip2px(mContext,10f);//指示器宽度
        lm.height=UtilDisplay.dip2px(mContext,10f);//指示器高度
        lm.setMargins(UtilDisplay.dip2px(mContext,4f), UtilDisplay.dip2px(mContext,4f), UtilDisplay.dip2px(mContext,4f),
                UtilDisplay.dip2px(mContext,4f));
        // Rebuilds one dot per image on every call, so the child count always equals pics.length,
        // which setIndicator relies on when it casts each child by index.
        for(int i=0;i<pics.length;i++){
            //添加
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(lm);
            llIndicator.addView(imageView, i);
        }
        setIndicator(selectItems);
        // Depends on currentIndex, which onPageSelected sets to the same value it passes in as
        // selectItems.
        if (currentIndex == pics.length - 1){
            imSignIn.setVisibility(View.VISIBLE);
        }else {
            imSignIn.setVisibility(View.GONE);
        }
    }

    private void setIndicator(int selectItems){
        // Only the dot at selectItems gets the focus drawable; for example, selectItems 2 of 4
        // yields normal, normal, focus, normal.
        for(int i=0;i<pics.length;i++){
            if(i==selectItems){
                ((ImageView)llIndicator.getChildAt(i)).setImageResource(R.drawable.dot_focus);
            }else{
                ((ImageView)llIndicator.getChildAt(i)).setImageResource(R.drawable.dot_normal);
            }
        }
    }
}
