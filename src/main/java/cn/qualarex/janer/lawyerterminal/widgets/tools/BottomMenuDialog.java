/*
 * Dialog anchored to the bottom of the screen with two action rows and a cancel row. onCreate runs
 * on the first show and reads the listeners then, so they must be set before that. Cancel only
 * dismisses.
 */
package cn.qualarex.janer.lawyerterminal.widgets.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.qualarex.janer.lawyerterminal.R;

/**
 * 底部菜单：拍照 / 从相册选择 / 取消
 */
public class BottomMenuDialog extends Dialog {

    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public BottomMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_bottom_menu);
        // Anchors the dialog to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        // A listener still null at this point leaves that row with no action.
        findViewById(R.id.tv_bottom_menu_confirm).setOnClickListener(confirmListener);
        findViewById(R.id.tv_bottom_menu_middle).setOnClickListener(middleListener);
        findViewById(R.id.tv_bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    public void setMiddleListener(View.OnClickListener listener) {
        middleListener = listener;
    }
}
