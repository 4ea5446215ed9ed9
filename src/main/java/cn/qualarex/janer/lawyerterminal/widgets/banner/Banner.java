/*
 * Image carousel built on an inner ViewPager. The setters return this so settings can be chained,
 * and start applies them. It creates one view per image, has the ImageLoaderInterface fill each
 * one, makes a click report that view's index to the listener, and gives the pager an adapter over
 * those views. While auto-play is on, a Runnable that reposts itself turns one page per delay and
 * wraps back to the first.
 */
package cn.qualarex.janer.lawyerterminal.widgets.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：图片由ImageLoader加载，可自动翻页，点击回调所在位置
 */
public class Banner extends FrameLayout {

    private final ViewPager viewPager;
    /**
     * Views built by start, one per image in image order; both the adapter and the task read this
     * list.
     */
    private final List<View> imageViews = new ArrayList<>();
    private List<?> images = new ArrayList<>();
    private ImageLoaderInterface imageLoader;
    private OnBannerClickListener listener;
    private int bannerStyle;
    private boolean autoPlay = true;
    /**
     * Milliseconds between automatic page turns.
     */
    private int delayTime = 2000;

    /**
     * Reposts itself after each turn, so the loop stops once auto-play is off or fewer than two
     * views remain.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (imageViews.size() > 1 && autoPlay) {
                // Wraps around: with three images, page 2 moves to page 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
                postDelayed(task, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes effect only at the next start.
     */
    public Banner setImages(List<?> images) {
        this.images = images;
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner start() {
        // Drops any pending turn so a repeated start does not run two loops.
        removeCallbacks(task);
        // Views from an earlier start are discarded and rebuilt.
        imageViews.clear();
        for (int i = 0; i < images.size(); i++) {
            // Captured so each click reports its own image's index.
            final int position = i;
            // imageLoader must be set before start whenever images is not empty.
            View view = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(i), view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            imageViews.add(view);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its view itself, so the object instantiateItem returns is that
                // view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A stored view joins the container only while its page is live, and destroyItem
                // takes it out again when the pager drops the page.
                container.addView(imageViews.get(position));
                return imageViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The first turn comes one delay after start.
        if (autoPlay) {
            postDelayed(task, delayTime);
        }
        return this;
    }
}
