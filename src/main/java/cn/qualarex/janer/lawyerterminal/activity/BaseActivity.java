/*
 * Provides a shared screen frame: onCreate installs a base layout with a title bar and an empty
 * container, and the overridden setContentView calls put each subclass's own layout inside that
 * container instead of replacing the frame. Startup also registers the activity with AppManager
 * and creates the LawyerAction used for server calls. onDestroy unregisters the activity and
 * closes its dialogs. Title text, the visibility of the title-bar controls and the click hooks are
 * exposed for subclasses to use or override.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.server.LawyerAction;
import cn.qualarex.janer.lawyerterminal.utils.AppUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;

/**
 * Activity基类
 */
abstract public class BaseActivity extends FragmentActivity {

    private TextView baseLeft;
    private TextView baseRight;
    private TextView baseTitle;
    private FrameLayout layoutContainer;
    private RelativeLayout baseTitleLayout;
    private LinearLayout llLeft;
    private LinearLayout llRight;
    /**
     * Set to this activity in init, so it is ready for any subclass code that runs after
     * super.onCreate.
     */
    protected Context mContext;
    /**
     * Created once per activity in init; subclasses send their server requests through it.
     */
    protected LawyerAction action;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Calls the platform version directly, because this class's own setContentView adds into
        // layoutContainer, which is still null at this point.
        super.setContentView(R.layout.activity_base);
        this.init();
        //设置状态栏颜色
        AppUtils.setStatusBarColor(this, R.color.title_bar);
        // The title-bar fields stay null until these lookups run, so every visibility and title
        // method below assumes onCreate has already run.
        baseLeft = super.findViewById(R.id.tv_base_title_left);
        baseRight = super.findViewById(R.id.tv_base_title_right);
        baseTitle = super.findViewById(R.id.tv_base_title);
        llLeft = super.findViewById(R.id.ll_base_title_left);
        llRight = super.findViewById(R.id.ll_base_title_right);
        layoutContainer = super.findViewById(R.id.layout_container);
        baseTitleLayout = super.findViewById(R.id.rl_base_title);
    }

    /**
     * 初始化
     */
    private void init() {
        mContext = this;
        //Action对象
        action = new LawyerAction(mContext);
        //AppManager添加Activity
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    public void setContentView(View view) {

        // The subclass view is added to the container and fills it, so the title bar above stays
        // in place. layoutContainer is only set in onCreate, so subclasses must call this after
        // super.onCreate.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layoutContainer.addView(view, lp);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent gives a view with no container layout params; the
        // MATCH_PARENT params in the other overload supply them.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        this.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from AppManager and closes this activity's dialogs before the platform
        // teardown, the reverse of the registration done in init.
        AppManager.getAppManager().removeActivity(this);
        UtilDialog.closeDialogsOf(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Android normally sets scaledDensity to density times the font scale. Copying density
        // makes sp sizes ignore the user's font size: with density 3.0 and font scale 1.3, the
        // value 3.9 is reset to 3.0. This is done on each restart.
        dm.scaledDensity = dm.density;
    }

    /**
     * 设置标题栏是否可见
     * @param visibility View的可见性常量
     */
    public void setBaseTitleVisible(int visibility) {
        baseTitleLayout.setVisibility(visibility);
    }

    /**
     * 设置文字左边的按钮的是否可见
     */
    public void setTextLeftVisible(int visiable) {
        baseLeft.setVisibility(visiable);

    }

    /**
     * 设置文字右边的按钮的是否可见
     */
    public void setTextRightVisible(int visiable) {
        baseRight.setVisibility(visiable);

    }

    /**
     * 设置图片左边的按钮的是否可见
     */
    public void setImgLeftVisible(int visiable) {
        llLeft.setVisibility(visiable);

    }

    /**
     * 设置图片右边的按钮的是否可见
     */
    public void setImgRightVisible(int visiable) {
        llRight.setVisibility(visiable);

    }

    /**
     * 设置标题栏Title
     * @param titleId 标题ID
     */
    @Override
    public void setTitle(int titleId) {
        // Overrides the platform title so that a string resource goes to the custom title TextView
        // instead of the window title.
        this.setTitle(super.getString(titleId));
    }

    /**
     * 设置标题栏Title
     * @param title 标题内容
     */
    public void setTitle(String title) {

        baseTitle.setText(title);
    }

    /**
     * 右Button：按钮单击事件
     * @param view 视图
     */
    public void onRightClick(View view) {
    }

    /**
     * 左Button：按钮单击事件
     * @param view 视图
     */
    public void onLeftClick(View view) {
        // By default a left click closes the screen; subclasses can override this.
        this.finish();
    }

    public TextView getBaseLeft() {
        return baseLeft;
    }

    /**
     * Only swaps the stored reference and leaves the view in the layout untouched, but later
     * visibility or text calls then act on the new view.
     */
    public void setBaseLeft(TextView baseLeft) {
        this.baseLeft = baseLeft;
    }

    public TextView getBaseRight() {
        return baseRight;
    }

    public void setBaseRight(TextView baseRight) {
        this.baseRight = baseRight;
    }

    public TextView getBaseTitle() {
        return baseTitle;
    }

    public void setBaseTitle(TextView baseTitle) {
        this.baseTitle = baseTitle;
    }

    public LinearLayout getLlLeft() {
        return llLeft;
    }

    public void setLlLeft(LinearLayout llLeft) {
        this.llLeft = llLeft;
    }

    public LinearLayout getLlRight() {
        return llRight;
    }

    public void setLlRight(LinearLayout llRight) {
        this.llRight = llRight;
    }

    /**
     * 左边文字的单击事件
     */
    public void onTvLeftClick(View view) {

    }

    /**
     * 右边文字的单击事件
     */
    public void onTvRightClick(View view) {

    }

    public LawyerAction getAction() {
        return action;
    }
}
