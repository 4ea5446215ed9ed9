/*
 * Stand-in for cptr's PtrFrameLayout, which no registry serves. Own code, written from the app's
 * calls: it holds a header and one content view, lets the content be pulled down by touch, starts
 * a refresh past the refresh offset (header height times 1.2) and tells its UI handlers of each
 * state. Of load more it keeps only the switch, which no screen turns on.
 */
package com.chanven.lib.cptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.lib.cptr.indicator.PtrIndicator;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Each move of header and content is made at once, with no scroll animation, unlike cptr, which
 * scrolls them.
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;
    private static final float RESISTANCE = 1.7f;
    private static final float RATIO_OF_HEADER_TO_REFRESH = 1.2f;

    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mUIHandlers = new ArrayList<>();
    private final PtrIndicator mIndicator = new PtrIndicator();
    private byte mStatus = PTR_STATUS_INIT;
    /**
     * Fixed false with no setter, unlike cptr, which lets pull-to-refresh mode be switched on.
     */
    private final boolean mPullToRefresh = false;
    private float mLastY;
    private boolean mDragging;
    private boolean mLoadMoreEnable = false;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Layout attributes such as resistance or the refresh ratio are ignored, whereas cptr reads
     * them from attrs.
     */
    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        mUIHandlers.add(handler);
    }

    public void setPtrHandler(PtrHandler handler) {
        mPtrHandler = handler;
    }

    private View getContentView() {
        if (mContent == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                }
            }
        }
        return mContent;
    }

    public int getOffsetToRefresh() {
        return (int) (headerHeight() * RATIO_OF_HEADER_TO_REFRESH);
    }

    public boolean isPullToRefresh() {
        return mPullToRefresh;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /**
     * atOnce is ignored and the refresh always begins here at once, while cptr scrolls the header
     * in and uses the flag to choose when to begin.
     */
    public void autoRefresh(boolean atOnce) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshPrepare(this);
        }
        moveTo(headerHeight(), false);
        beginRefresh();
    }

    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshComplete(this);
        }
        // The content snaps back at once, with no minimum loading time or closing scroll as in
        // cptr.
        moveTo(0, false);
        reset();
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public boolean isLoadMoreEnable() {
        return mLoadMoreEnable;
    }

    /**
     * Load more is inert: these bodies are empty, unlike cptr, which shows a footer and calls the
     * listener.
     */
    public void setAutoLoadMoreEnable(boolean enable) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    }

    public void loadMoreComplete(boolean hasMore) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - mLastY) / RESISTANCE;
                mLastY = ev.getY();
                int pos = mIndicator.getCurrentPosY();
                boolean canPull = mStatus != PTR_STATUS_LOADING && mStatus != PTR_STATUS_COMPLETE
                        && (pos > 0 || (dy > 0 && mPtrHandler != null && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)));
                if (canPull) {
                    if (mStatus == PTR_STATUS_INIT) {
                        mStatus = PTR_STATUS_PREPARE;
                        for (PtrUIHandler h : mUIHandlers) {
                            h.onUIRefreshPrepare(this);
                        }
                    }
                    mDragging = true;
                    moveTo(Math.max(0, (int) (pos + dy)), true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mIndicator.getCurrentPosY() >= getOffsetToRefresh()) {
                        moveTo(headerHeight(), false);
                        beginRefresh();
                    } else {
                        moveTo(0, false);
                        reset();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void beginRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void reset() {
        mStatus = PTR_STATUS_INIT;
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIReset(this);
        }
    }

    private void moveTo(int posY, boolean underTouch) {
        mIndicator.setCurrentPos(posY);
        for (PtrUIHandler h : mUIHandlers) {
            h.onUIPositionChange(this, underTouch, mStatus, mIndicator);
        }
        requestLayout();
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mIndicator.getCurrentPosY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int top = child == mHeaderView ? offset - child.getMeasuredHeight() : offset;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
