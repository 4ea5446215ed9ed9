/*
 * Drives the main screen, its four bottom tabs and the settings screen through Robolectric,
 * against a server that the tests read back through server and find. Each test first signs in,
 * then builds the activity with setup(), clicks views and checks the result. The checks read view
 * text and icons, the intent the click starts, toasts, dialogs, values stored with UtilSP and the
 * records kept on the server. The field main is filled by openMain and read by fragment and
 * iconOf, so openMain has to run before either helper. Values that arrive over the network are
 * checked inside waitFor conditions rather than asserted at once.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.activity.AdvisoryDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.AboutUsActivity;
import cn.qualarex.janer.lawyerterminal.activity.ChangePhoneActivity;
import cn.qualarex.janer.lawyerterminal.activity.ChangePswActivity;
import cn.qualarex.janer.lawyerterminal.activity.DiscoverDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.HomepageFilterActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalNavigationActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalSolutionActivity;
import cn.qualarex.janer.lawyerterminal.activity.LoginActivity;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.activity.MyInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.SeekHelpActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceCaseActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceScoreActivity;
import cn.qualarex.janer.lawyerterminal.activity.SettingActivity;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentCase;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentDiscover;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentHomepage;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentMine;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The main screen, its four tabs, and the settings.
 */
public class MainScreenTest extends StandInTestBase {

    /**
     * Set by openMain and read by fragment, iconOf and the tab tests; it is null until openMain
     * runs, so those helpers throw NullPointerException if called earlier.
     */
    private MainActivity main;

    /**
     * Signs in with the given account, passing false as the last argument, then creates, starts
     * and resumes MainActivity with setup() and keeps it in main for the other helpers.
     */
    private MainActivity openMain(String id, String phone, String pwd) throws Exception {
        signIn(id, phone, pwd, false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Walks the fragments attached to the main activity's support fragment manager and returns the
     * first one that is an instance of kind, or null if none is attached. The unchecked cast holds
     * because isInstance was tested first.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> kind) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) return (T) f;
        }
        return null;
    }

    /**
     * Gets the drawable resource id that the ImageView with this id was built from, using the
     * Robolectric shadow, so it can be compared with R.mipmap ids; a view that is not an ImageView
     * throws ClassCastException.
     */
    private int iconOf(int id) {
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Short name for nextStarted on the given activity, used after each click that should open
     * another screen.
     */
    private Intent started(Activity from) {
        return nextStarted(from);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mainSwitchesTabsStoresTheRoleAndExitsOnSecondBack() throws Exception {
        // The leader account is used here; the wait shows that the isLeader flag is stored in
        // preferences some time after the screen opens, not during setup().
        openMain(LEADER, LEADER_PHONE, LEADER_PWD);
        waitFor(() -> (boolean) UtilSP.get(app(), "isLeader", false));
        // Homepage is the starting tab, so its icon is already in the selected state before any
        // click.
        assertEquals(R.mipmap.homepage_s, iconOf(R.id.im_bottom_homepage));
        // These four arrays run in parallel: index i gives the tab to click, its icon view, the
        // selected icon it should show and the fragment class it should make visible. Homepage
        // comes last, so every step moves away from the tab clicked before it.
        int[] tabs = {R.id.ll_bottom_discover, R.id.ll_bottom_message, R.id.ll_bottom_mine, R.id.ll_bottom_homepage};
        int[] icons = {R.id.im_bottom_discover, R.id.im_bottom_message, R.id.im_bottom_mine, R.id.im_bottom_homepage};
        int[] selected = {R.mipmap.discover_s, R.mipmap.case_s, R.mipmap.mine_s, R.mipmap.homepage_s};
        Class<?>[] shown = {FragmentDiscover.class, FragmentCase.class, FragmentMine.class, FragmentHomepage.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(selected[i], iconOf(icons[i]));
            // (i + 3) % 4 is the tab clicked one step earlier. For example, i = 0 gives 3
            // (homepage, the starting tab) and i = 2 gives 1 (case); that tab's icon must have
            // left the selected state.
            assertNotEquals(selected[(i + 3) % 4], iconOf(icons[(i + 3) % 4]));
            for (Class<?> kind : shown) {
                Fragment f = fragment((Class<? extends Fragment>) kind);
                // Fragments that were never created are skipped. Any created fragment must be
                // visible only when it belongs to the tab just clicked.
                if (f != null) assertEquals(kind == shown[i], !f.isHidden());
            }
        }
        // Both back presses go straight to onKeyDown with no clock advance in between. The first
        // press only shows the toast and leaves the activity running, and the second press
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homepageShowsBannerAndFeedAndOpensItsScreens() throws Exception {
        openMain(MEMBER, MEMBER_PHONE, MEMBER_PWD);
        final FragmentHomepage home = fragment(FragmentHomepage.class);
        // The banner's first child is the container for the slides; the wait ends once the first
        // slide ImageView has a drawable loaded.
        final ViewGroup banner = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.homepage_banner_info)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        final ListView feed = home.getView().findViewById(R.id.lv_homepage);
        // The feed from the server has four rows; row 0 is checked by its title and its reply
        // label.
        waitFor(() -> count(feed) == 4);
        assertEquals("合同解除后的保证金返还", text(row(feed, 0), R.id.tv_homepage_item_title));
        // Both the full-width and the ASCII colon are replaced by a space, so "回复：0" and "回复:0"
        // both become "回复 0" and the check does not depend on which separator the label uses.
        assertEquals("回复 0", text(row(feed, 0), R.id.tv_homepage_listView_react).replace("：", " ").replace(":", " "));
        // Row 3 of the feed is the item with id q1; the detail screen must receive that bean as a
        // Serializable extra under homepageDetails.
        clickRow(feed, 3);
        Intent detail = started(main);
        assertEquals(AdvisoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("q1", ((HomepageResponse.HomepageBean) detail.getSerializableExtra("homepageDetails")).getId());

        AdapterView<?> grid = home.getView().findViewById(R.id.gv_homepage);
        // Grid cells 0 to 3 map in order to these four screens, and each click is checked against
        // the intent it starts.
        Class<?>[] targets = {LegalSolutionActivity.class, SeekHelpActivity.class, ServiceCaseActivity.class, ServiceScoreActivity.class};
        for (int i = 0; i < 4; i++) {
            clickRow(grid, i);
            assertEquals(targets[i].getName(), started(main).getComponent().getClassName());
        }
        home.getView().findViewById(R.id.im_filter).performClick();
        assertEquals(HomepageFilterActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void discoverNamesItsNineTabsAfterTheCategoriesAndListsEachPage() throws Exception {
        openMain(MEMBER, MEMBER_PHONE, MEMBER_PWD);
        main.findViewById(R.id.ll_bottom_discover).performClick();
        idle();
        final FragmentDiscover discover = fragment(FragmentDiscover.class);
        // The sliding tab strip's first child holds one TextView per tab. Waiting for the first
        // and ninth titles shows that the category names have arrived and been laid out.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) discover.getView().findViewById(R.id.pager_sliding_tabs)).getChildAt(0);
        waitFor(() -> ((TextView) tabs.getChildAt(0)).getText().toString().equals("合同纠纷")
                && ((TextView) tabs.getChildAt(8)).getText().toString().equals("其他"));
        final ViewPager pager = discover.getView().findViewById(R.id.vp_fragment_discover);
        // The pager has exactly one page per tab, nine in all.
        assertEquals(9, pager.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            final String title = ((TextView) tabs.getChildAt(i)).getText().toString();
            tabs.getChildAt(i).performClick();
            idle();
            // Gets the page fragment at position i from the pager's adapter after the tab click,
            // so its own list can be read.
            final Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            // Each page lists two topics. The first title is the tab title followed by 专题1, which
            // shows that each page loaded the topics for its own category.
            waitFor(() -> page.getView() != null && count(page.getView().findViewById(R.id.lv_discover_item)) == 2);
            ListView topics = page.getView().findViewById(R.id.lv_discover_item);
            assertEquals(title + "专题1", text(row(topics, 0), R.id.tv_discover_title));
            // Only the first page checks the click path: its topic row 0 opens
            // DiscoverDetailActivity with newsId 601.
            if (i == 0) {
                clickRow(topics, 0);
                Intent detail = started(main);
                assertEquals(DiscoverDetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals("601", detail.getStringExtra("newsId"));
            }
        }
        // The guide link below the pager opens the legal navigation screen.
        discover.getView().findViewById(R.id.tv_fragment_discover_guide).performClick();
        assertEquals(LegalNavigationActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void caseTabListsTheMembersOpenAppointments() throws Exception {
        openMain(MEMBER, MEMBER_PHONE, MEMBER_PWD);
        main.findViewById(R.id.ll_bottom_message).performClick();
        idle();
        final ListView todo = fragment(FragmentCase.class).getView().findViewById(R.id.lv_case);
        // The member has nine open appointments; row 0 is checked for its name and its formatted
        // time.
        waitFor(() -> count(todo) == 9);
        assertEquals("年度合同审查", text(row(todo, 0), R.id.tv_case_item_name));
        assertEquals("2026-11-17 09:17", text(row(todo, 0), R.id.tv_case_item_detail_time));
    }

    @Test
    public void mineShowsTheProfileAndUploadsAPhotoFromCameraAndGallery() throws Exception {
        // Camera and storage permissions are granted before the screen opens, so both photo
        // options proceed without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openMain(MEMBER, MEMBER_PHONE, MEMBER_PWD);
        main.findViewById(R.id.ll_bottom_mine).performClick();
        idle();
        final FragmentMine mine = fragment(FragmentMine.class);
        // the profile and the expertise come back from two separate requests, in either order
        waitFor(() -> text(mine.getView(), R.id.tv_mine_lawyer_expert).equals("合同纠纷、劳动用工")
                && text(mine.getView(), R.id.tv_mine_lawyer_name).equals("李华"));
        // Score, group, firm and phone are filled at the same time as the name, so they can be
        // asserted directly once the wait above has passed.
        assertEquals("86积分", text(mine.getView(), R.id.tv_mine_lawyer_score));
        assertEquals("第一法律服务组", text(mine.getView(), R.id.tv_mine_lawyer_type));
        assertEquals("明理律师事务所", text(mine.getView(), R.id.tv_mine_lawyer_belong));
        assertEquals(MEMBER_PHONE, text(mine.getView(), R.id.tv_mine_lawyer_phone));
        final ImageView head = mine.getView().findViewById(R.id.im_mine_head);

        // camera
        head.performClick();
        // In the bottom menu dialog, the confirm item starts the camera capture and the middle
        // item, used below, starts the gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_menu_confirm).performClick();
        Intent capture = started(main);
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        final Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The capture result comes back with a 40x40 bitmap under "data". The head view must then
        // show that exact bitmap object, and the member's server record must get an ImageUrl under
        // the server's files/upload- path.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap() == photo);
        // The first upload's URL is kept so the gallery upload can be shown to replace it.
        String first = find("Members", MEMBER).get("ImageUrl").getAsString();
        assertTrue(first.startsWith(server.baseUrl() + "files/upload-"));

        // gallery: the picked file is read off the main thread, the upload runs on it
        File picked = new File(app().getFilesDir(), "picked.jpg");
        // A 60x60 JPEG is written into the app's files directory to serve as the picked image.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // OneRowProvider is given the DATA column and the picked file's path, then registered
        // under the media authority, so the content URI passed back below resolves through it to
        // that file.
        OneRowProvider.column = MediaStore.Images.Media.DATA;
        OneRowProvider.value = picked.getPath();
        Robolectric.setupContentProvider(OneRowProvider.class, "media");
        head.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_menu_middle).performClick();
        Intent pick = started(main);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // before is the camera bitmap; the gallery result must both change the stored ImageUrl and
        // replace this bitmap in the head view.
        final Bitmap before = ((BitmapDrawable) head.getDrawable()).getBitmap();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The ImageUrl change and the head view change are awaited separately because nothing
        // orders them relative to each other.
        waitFor(() -> !find("Members", MEMBER).get("ImageUrl").getAsString().equals(first));
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap() != before);

        mine.getView().findViewById(R.id.ll_fragment_mine_info).performClick();
        Intent info = started(main);
        assertEquals(MyInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info row passes the loaded profile as a MineResponse under myInfo, so its name
        // matches the one shown on the tab.
        assertEquals("李华", ((MineResponse) info.getSerializableExtra("myInfo")).getName());
        mine.getView().findViewById(R.id.ll_fragment_mine_setting).performClick();
        assertEquals(SettingActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void settingsShowAndClearTheCacheOpenTheirScreensAndLogOut() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // 2048 bytes are written under cache/img, and the cache label reads 2048 / 1024 = 2.00
        // formatted as "2.00KB".
        File cached = new File(app().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        final SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", text(a, R.id.tv_setting_cache));
        a.findViewById(R.id.ll_setting_clear_cache).performClick();
        // Confirming the dialog clears the cache; after idle the label reads "0B" and the written
        // file is gone.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_pn_ok).performClick();
        idle();
        assertEquals("0B", text(a, R.id.tv_setting_cache));
        assertTrue(!cached.exists());

        // These are parallel arrays: each settings row opens the screen at the same index.
        int[] rows = {R.id.ll_setting_change_psw, R.id.ll_setting_change_phone, R.id.ll_setting_about_us};
        Class<?>[] screens = {ChangePswActivity.class, ChangePhoneActivity.class, AboutUsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(a).getComponent().getClassName());
        }

        // Quitting asks for confirmation. After OK, the stored access_token is empty,
        // LoginActivity is started and the settings screen is finishing.
        a.findViewById(R.id.tv_setting_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_pn_ok).performClick();
        assertEquals("", UtilSP.get(app(), "access_token", ""));
        assertEquals(LoginActivity.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
