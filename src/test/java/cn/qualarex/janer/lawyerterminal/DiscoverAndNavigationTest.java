/*
 * Checks the case-study detail screen, the two tabs of the legal navigation screen and the screens
 * their rows open, signing in as the member in each test. The list helper searches the activity's
 * fragments for the requested class and returns that fragment's list only once it has a view, so
 * the waits can keep calling it while the pager is still creating tabs. Each click's Intent is
 * then replayed to build the next screen.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.activity.DiscoverDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalNavigationActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalRegulationActivity;
import cn.qualarex.janer.lawyerterminal.activity.UsefulConnectionActivity;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentConnection;
import cn.qualarex.janer.lawyerterminal.fragment.FragmentRegulation;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Case-study detail, legal navigation with its regulations and useful links.
 */
public class DiscoverAndNavigationTest extends StandInTestBase {

    /**
     * Both fragment types use the same list id, so the class alone selects the tab; the helper
     * returns null while no matching fragment has a view.
     */
    private ListView list(LegalNavigationActivity a, Class<? extends Fragment> kind) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f) && f.getView() != null) return f.getView().findViewById(R.id.lv_legal_navigation);
        }
        return null;
    }

    @Test
    public void discoverDetailShowsTheCategorysFirstCaseStudy() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // The category id is passed as the string form of 601.
        final DiscoverDetailActivity a = Robolectric.buildActivity(DiscoverDetailActivity.class,
                new Intent(app(), DiscoverDetailActivity.class).putExtra("newsId", 601 + "")).setup().get();
        // The texts arrive after a request, hence the wait; the image is awaited separately
        // because its drawable can be set later than the text.
        waitFor(() -> text(a, R.id.tv_case_detail_title).equals("合同纠纷专题1典型案例"));
        assertEquals("未留存书面证据，举证困难。", text(a, R.id.tv_case_detail_risk));
        assertEquals("签订书面协议并保存往来记录。", text(a, R.id.tv_case_detail_suggestion));
        assertEquals("某企业在合同纠纷方面发生争议，经协商与诉讼解决。", text(a, R.id.tv_case_detail_description));
        waitFor(() -> ((ImageView) a.findViewById(R.id.iv_case_detail_img)).getDrawable() != null);
    }

    @Test
    public void regulationsOpenTheRegulationText() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final LegalNavigationActivity a = Robolectric.buildActivity(LegalNavigationActivity.class).setup().get();
        // The regulations tab holds three rows, and row 1 opens the regulation screen, which must
        // fetch and show that regulation's title and text.
        waitFor(() -> list(a, FragmentRegulation.class) != null && count(list(a, FragmentRegulation.class)) == 3);
        ListView regulations = list(a, FragmentRegulation.class);
        assertEquals("中华人民共和国劳动合同法", text(row(regulations, 1), R.id.tv_regulation_name));
        clickRow(regulations, 1);
        Intent intent = nextStarted(a);
        assertEquals(LegalRegulationActivity.class.getName(), intent.getComponent().getClassName());
        final LegalRegulationActivity detail = Robolectric.buildActivity(LegalRegulationActivity.class, intent).setup().get();
        waitFor(() -> text(detail, R.id.tv_base_title).equals("中华人民共和国劳动合同法"));
        assertEquals("第一章 总则……", text(detail, R.id.tv_legal_regulation_detail));
    }

    @Test
    public void linksOpenInTheLinkScreen() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final LegalNavigationActivity a = Robolectric.buildActivity(LegalNavigationActivity.class).setup().get();
        ((ViewPager) a.findViewById(R.id.vp_legal_navigation)).setCurrentItem(1);
        waitFor(() -> list(a, FragmentConnection.class) != null && count(list(a, FragmentConnection.class)) == 2);
        clickRow(list(a, FragmentConnection.class), 1);
        Intent intent = nextStarted(a);
        assertEquals(UsefulConnectionActivity.class.getName(), intent.getComponent().getClassName());
        UsefulConnectionActivity link = Robolectric.buildActivity(UsefulConnectionActivity.class, intent).setup().get();
        assertEquals("中国裁判文书网", text(link, R.id.tv_base_title));
        // The link screen must show the row's name as its title and load the row's URL in its
        // WebView.
        assertEquals("https://wenshu.court.gov.cn/", shadowOf((WebView) link.findViewById(R.id.wv_useful_connection)).getLastLoadedUrl());
    }
}
