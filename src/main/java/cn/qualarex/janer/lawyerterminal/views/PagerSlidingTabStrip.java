/*
 * Horizontal strip of text tabs bound to a ViewPager. setViewPager builds one tab per adapter
 * page, titled from the adapter. Tapping a tab moves the pager, and the pager's page-change
 * callback recolors the tabs, so the two stay in step in both directions. The pager must already
 * have its adapter when it is bound.
 */
package cn.qualarex.janer.lawyerterminal.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;

/**
 * ViewPager的标签栏：每页一个标签，标题取自适配器，点击标签切换页面
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the tabs in page order; markSelected relies on each child's index matching its page
     * position.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab row stretch to the strip's width when the tabs are narrower than it.
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        // The page listener is added only when a different pager is bound, so binding the same
        // pager again does not stack listeners.
        if (pager != viewPager) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    markSelected(position);
                }
            });
        }
        pager = viewPager;
        // Tabs are rebuilt on every bind, so a change in the adapter's page count shows up.
        tabsContainer.removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Captured per tab so each click selects its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // 8 dp converted to pixels, for example 16 px at density 2.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field, so the click goes to whichever pager is bound at that
                    // moment.
                    pager.setCurrentItem(position);
                }
            });
            // Few tabs share the width; more than four keep their own width and scroll.
            tabsContainer.addView(tab, count > 4 ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Marks the current page right away, since onPageSelected fires only on later changes.
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        // The selected tab gets the title_bar color and the others dark gray.
        int selected = getResources().getColor(R.color.title_bar);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab).setTextColor(i == position ? selected : Color.DKGRAY);
        }
    }
}
