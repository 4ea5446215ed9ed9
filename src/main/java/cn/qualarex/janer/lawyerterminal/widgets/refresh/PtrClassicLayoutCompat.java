/*
 * Pull-to-refresh layout that installs a CustomPtrHeader as its header whichever constructor is
 * used.
 */
package cn.qualarex.janer.lawyerterminal.widgets.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.chanven.lib.cptr.PtrFrameLayout;

/**
 * 下拉刷新布局：以CustomPtrHeader为头部
 */
public class PtrClassicLayoutCompat extends PtrFrameLayout {

    public PtrClassicLayoutCompat(Context context) {
        // The shorter constructors chain to the three-argument one so the header is always set up.
        this(context, null);
    }

    public PtrClassicLayoutCompat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicLayoutCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        CustomPtrHeader header = new CustomPtrHeader(context);
        setHeaderView(header);
        // The header is also registered as a UI handler so it receives the pull and refresh state
        // changes it shows.
        addPtrUIHandler(header);
    }
}
