/*
 * Hosts four bottom tabs whose fragments share one container, and on start fetches the member's
 * profile to cache a leader flag. onCreate runs init, initView, initListener and initData in that
 * order, because showFragment(0) and the click listeners both need the views that initView finds.
 * Tab clicks go through onClick to showFragment, which hides every fragment created so far, resets
 * all icons, and then shows the chosen fragment or adds it the first time. The back key needs two
 * presses within two seconds to close the app.
 */
package cn.qualarex.janer.lawyerterminal.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.qualarex.janer.lawyerterminal.R;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentCase;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentDiscover;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentHomepage;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentMine;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.server.network.callback.MineCall;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.utils.CommonUtils;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.tools.ToastUtil;

import okhttp3.Call;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout llHomepage, llDiscover, llMessage, llMine;
    private ImageView imHomepage, imDiscover, imMessage, imMine;
    /**
     * Each fragment stays null until its tab is first selected; hideFragment and showFragment use
     * null to tell a fragment never added from one already in the container.
     */
    private Fragment fragmentHomepage, fragmentDiscover, fragmentMessage, fragmentMine;
    /**
     * Set from the profile response and written to preferences under "isLeader"; stays false if
     * the request fails or returns null.
     */
    private boolean isLeader = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;
        init();
        initView();
        initListener();
        initData();
    }

    private void init() {
        CommonUtils.setStatusBarColor(this, R.color.title_bar);
        setBaseTitleVisible(View.GONE);
        setImgLeftVisible(View.GONE);
    }


    private void initView() {
        llHomepage = findViewById(R.id.ll_bottom_homepage);
        llDiscover = findViewById(R.id.ll_bottom_discover);
        llMessage = findViewById(R.id.ll_bottom_message);
        llMine = findViewById(R.id.ll_bottom_mine);
        imHomepage = findViewById(R.id.im_bottom_homepage);
        imDiscover = findViewById(R.id.im_bottom_discover);
        imMessage = findViewById(R.id.im_bottom_message);
        imMine = findViewById(R.id.im_bottom_mine);
        // Selects tab 0 at startup; it must come after the icon views are found, because
        // showFragment sets their images.
        showFragment(0);
    }

    private void initListener() {
        llHomepage.setOnClickListener(this);
        llDiscover.setOnClickListener(this);
        llMessage.setOnClickListener(this);
        llMine.setOnClickListener(this);
    }

    private void initData() {
        // The progress dialog opened here is closed in both onError and onResponse, so it is
        // dismissed however the request ends.
        UtilDialog.showDialogProcess(mContext);
        // Member Id saved in preferences; when none is stored, the default "" is sent as the Id.
        String Id = String.valueOf(UtilSP.get(mContext, "Id", ""));
        action.mine(Id, new MineCall() {
            @Override
            public void onError(Call call, Exception e, int id) {
                UtilDialog.closeDialogProcess();
                ToastUtil.shortToast(mContext, "onError:" + e.getMessage());
            }

            @Override
            public void onResponse(MineResponse response, int id) {
                UtilDialog.closeDialogProcess();
                // A null response only closes the dialog and leaves isLeader and the stored flag
                // unchanged.
                if (null != response) {
                    handleData(response);
                }
            }
        });
    }

    private void handleData(MineResponse response) {
        isLeader = response.isIsLeader();
        UtilSP.put(mContext, "isLeader", isLeader);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bottom_homepage:
                showFragment(0);
                break;
            case R.id.ll_bottom_discover:
                showFragment(1);
                break;
            case R.id.ll_bottom_message:
                showFragment(2);
                break;
            case R.id.ll_bottom_mine:
                showFragment(3);
                break;
        }
    }

    /**
     * Switches the visible tab in one transaction: it hides existing fragments, sets icons to
     * unselected, highlights the chosen icon, and shows its fragment or creates and adds it on
     * first use. For example, a first tap on Discover (index 1) hides the homepage, creates
     * FragmentDiscover and adds it to main_content, while a later tap shows that same instance. An
     * index outside 0 to 3 leaves every fragment hidden and every icon unselected.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideFragment(transaction);
        originalPic();
        changeSelectTabState(index);
        switch (index) {
            case 0:
                if (null == fragmentHomepage) {
                    fragmentHomepage = new FragmentHomepage();
                    transaction.add(R.id.main_content, fragmentHomepage);
                } else {
                    transaction.show(fragmentHomepage);
                }
                break;
            case 1:
                if (null == fragmentDiscover) {
                    fragmentDiscover = new FragmentDiscover();
                    transaction.add(R.id.main_content, fragmentDiscover);
                } else {
                    transaction.show(fragmentDiscover);
                }
                break;
            case 2:
                if (null == fragmentMessage) {
                    // The third tab is backed by FragmentCase although the field is named for
                    // messages; its icons are case_s and case_handle.
                    fragmentMessage = new FragmentCase();
                    transaction.add(R.id.main_content, fragmentMessage);
                } else {
                    transaction.show(fragmentMessage);
                }
                break;
            case 3:
                if (null == fragmentMine) {
                    fragmentMine = new FragmentMine();
                    transaction.add(R.id.main_content, fragmentMine);
                } else {
                    transaction.show(fragmentMine);
                }
                break;
        }
        transaction.commit();
    }

    /**
     * 改变TAB状态
     */
    private void changeSelectTabState(int index) {
        // Changes only the chosen icon to its selected image; relies on originalPic having just
        // reset the other three.
        switch (index) {
            case 0:
                imHomepage.setImageResource(R.mipmap.homepage_s);
                break;
            case 1:
                imDiscover.setImageResource(R.mipmap.discover_s);
                break;
            case 2:
                imMessage.setImageResource(R.mipmap.case_s);
                break;
            case 3:
                imMine.setImageResource(R.mipmap.mine_s);
                break;
        }
    }

    /**
     * 改为初始化状态
     */
    private void originalPic() {
        imHomepage.setImageResource(R.mipmap.homepage);
        imDiscover.setImageResource(R.mipmap.discover);
        imMessage.setImageResource(R.mipmap.case_handle);
        imMine.setImageResource(R.mipmap.mine);
    }

    /**
     * Hides only fragments already created; tabs never opened are null and skipped.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (fragmentHomepage != null) {
            ft.hide(fragmentHomepage);
        }
        if (fragmentDiscover != null) {
            ft.hide(fragmentDiscover);
        }
        if (fragmentMessage != null) {
            ft.hide(fragmentMessage);
        }
        if (fragmentMine != null) {
            ft.hide(fragmentMine);
        }
    }

    /**
     * Static, so the pending-exit flag is shared by every MainActivity instance instead of
     * starting fresh with each one.
     */
    private static boolean isExit = false;

    /**
     * 退出应用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets isExit, shows a toast and schedules a reset after 2000 ms;
        // super is not called, so the activity stays open. A second press inside that window calls
        // AppManager's finishAllActivity and then the default handling. Any other key goes
        // straight to the default handling.
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExit = false;
                    }
                }, 2000);
            } else {
                AppManager.getAppManager().finishAllActivity();
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public Resources getResources() {
        // Applies a fresh default Configuration (font scale 1) to the resources on every call, so
        // the system font-size setting does not resize this activity's text.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
