/*
 * Header view for a pull-to-refresh frame: it inflates a layout holding an animated image and a
 * title, and the frame drives it through the PtrUIHandler callbacks. Prepare and reset show the
 * pull prompt, begin switches to the refreshing text and starts the animation, and complete shows
 * the success text and stops it. While the user drags, position changes flip the title between the
 * pull and release prompts when the offset crosses the refresh threshold.
 */
package cn.qualarex.janer.lawyerterminal.widgets.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.PtrUIHandler;
import com.chanven.lib.cptr.indicator.PtrIndicator;

/**
 * Ptr下刷新
 */
public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {

    private ImageView redFlag;
    private TextView mTitleTextView;
    private RelativeLayout rlPtrHeader;
    /**
     * Taken from the image during init; the cast needs R.mipmap.refreshing to be an animation
     * drawable, otherwise construction throws ClassCastException.
     */
    private AnimationDrawable animationDrawable;

    public CustomPtrHeader(Context context) {
        this(context, null);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPtrHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot true, the layout is added under this view and the call returns this
        // view, so the lookups below search the inflated children.
        View header = LayoutInflater.from(context).inflate(R.layout.custom_ptr_header, this, true);
        rlPtrHeader = header.findViewById(R.id.rl_ptr_header);
        redFlag = header.findViewById(R.id.iv_refreshing_header);
        redFlag.setImageResource(R.mipmap.refreshing);
        animationDrawable = (AnimationDrawable) redFlag.getDrawable();

        mTitleTextView = header.findViewById(R.id.custom_ptr_header_title);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        mTitleTextView.setText(R.string.pull_to_refresh);
        // Stopping here as well as in complete keeps the animation from running on if the frame
        // resets without a completed refresh.
        animationDrawable.stop();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mTitleTextView.setText(R.string.pull_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mTitleTextView.setText(R.string.refreshing);
        animationDrawable.start();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mTitleTextView.setText(R.string.refresh_succeed);
        animationDrawable.stop();
    }


    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // The text changes only on the move that crosses the threshold, and only while the user is
        // touching in prepare status. With a threshold of 100, moving from 95 to 105 shows the
        // release prompt and moving from 105 to 98 shows the pull prompt; landing exactly on 100
        // changes nothing until the next move leaves it.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTextView.setText(R.string.pull_to_refresh);
            }
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                mTitleTextView.setText(R.string.release_to_refresh);
            }
        }
    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mTitleTextView.setVisibility(View.VISIBLE);
        if (frame.isPullToRefresh()) {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        } else {
            mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }
}
