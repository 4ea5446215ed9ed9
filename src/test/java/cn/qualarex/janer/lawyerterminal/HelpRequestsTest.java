/*
 * Covers help requests from both sides: the leader's and the member's lists, the detail screen on
 * which a leader assigns a request and a member accepts one, and the two rating screens. The
 * detail screen takes a different bean type and extra key for each role. openAsLeader therefore
 * fetches its bean from the leader search, while the member test fetches from the member search.
 * Progress is checked on the server's Cases records, asserting the Status value after each step,
 * starting from the status a case reaches as soon as the screen opens.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.activity.HelpDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.ScoreDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.SeekHelpActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceScoreActivity;
import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponse;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.Serializable;

/**
 * Help requests: the leader's and the member's lists, assignment, acceptance; the ratings.
 */
public class HelpRequestsTest extends StandInTestBase {

    /**
     * Reads a case's Status from the server store, bypassing the app.
     */
    private int status(String caseId) {
        return find("Cases", caseId).get("Status").getAsInt();
    }

    /**
     * Looks the case up through the leader search so the bean has the leader-list shape; a missing
     * id fails the test with that id.
     */
    private LegalServiceResponseL.LegalServiceLBean leaderCase(String id) throws Exception {
        for (LegalServiceResponseL.LegalServiceLBean b : JsonManager.jsonToList(get("api/Cases/Search?LeaderId=" + LEADER), LegalServiceResponseL.LegalServiceLBean.class)) {
            if (b.getId().equals(id)) return b;
        }
        throw new AssertionError(id);
    }

    /**
     * The Serializable cast selects the putExtra overload that stores the bean under
     * helpDetailLeader.
     */
    private HelpDetailActivity openAsLeader(String caseId) throws Exception {
        return Robolectric.buildActivity(HelpDetailActivity.class,
                new Intent(app(), HelpDetailActivity.class).putExtra("helpDetailLeader", (Serializable) leaderCase(caseId))).setup().get();
    }

    @Test
    public void leaderSeesTheGroupsRequestsAndOpensOne() throws Exception {
        signIn(LEADER, LEADER_PHONE, LEADER_PWD, true);
        final SeekHelpActivity a = Robolectric.buildActivity(SeekHelpActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.lv_seek_help);
        // The leader sees five requests; labels holds the expected state text of each row in
        // order, and row 4 is case k1.
        waitFor(() -> count(list) == 5);
        String[] labels = {"等待企业确认", "等待组员接受", "等待组员接收", "等待分配", "等待分配"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text(row(list, i), R.id.tv_seek_help_ensure));
        }
        clickRow(list, 4);
        Intent detail = nextStarted(a);
        assertEquals(HelpDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", ((LegalServiceResponseL.LegalServiceLBean) detail.getSerializableExtra("helpDetailLeader")).getId());

        // a state change elsewhere shows after the list broadcast
        find("Cases", "k6").addProperty("Status", 8);
        // Setting k6 to status 8 and then broadcasting the list action makes the open list reload
        // and drop to four rows.
        BroadcastManager.getInstance(a).sendBroadcast("求助列表");
        waitFor(() -> count(list) == 4);
    }

    @Test
    public void memberSeesTheRequestsAssignedToHim() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final SeekHelpActivity a = Robolectric.buildActivity(SeekHelpActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.lv_seek_help);
        // The member sees three requests; row 2, labelled 新求助, is k3 and opens with the
        // helpDetailMember extra.
        waitFor(() -> count(list) == 3);
        assertEquals("新求助", text(row(list, 2), R.id.tv_seek_help_ensure));
        clickRow(list, 2);
        Intent detail = nextStarted(a);
        assertEquals("k3", ((LegalServiceResponse.LegalServiceBean) detail.getSerializableExtra("helpDetailMember")).getId());
    }

    @Test
    public void leaderOpensANewRequestAndAssignsItToAMember() throws Exception {
        signIn(LEADER, LEADER_PHONE, LEADER_PWD, true);
        final HelpDetailActivity a = openAsLeader("k1");
        // Just opening k1 as leader moves its status to 2.
        waitFor(() -> status("k1") == 2);
        final GridView group = a.findViewById(R.id.gv_help_detail_lawyer);
        waitFor(() -> count(group) == 3);

        // Confirming with no member picked must change nothing: the status stays 2 and MemberId
        // stays JSON null.
        a.findViewById(R.id.tv_help_detail_ensure_service).performClick();
        idle();
        assertEquals(2, status("k1"));
        assertTrue(find("Cases", "k1").get("MemberId").isJsonNull());

        // The member's cell is found by name rather than by position within the group grid.
        int li = -1;
        for (int i = 0; i < count(group); i++) {
            if (text(row(group, i), R.id.tv_lawyer_group_name).equals("李华")) li = i;
        }
        clickRow(group, li);
        // After the member is picked, confirming closes the screen, sets status 3 and stores the
        // member's id.
        a.findViewById(R.id.tv_help_detail_ensure_service).performClick();
        waitFor(a::isFinishing);
        waitFor(() -> status("k1") == 3);
        assertEquals(MEMBER, find("Cases", "k1").get("MemberId").getAsString());
    }

    @Test
    public void leaderWhoTakesTheRequestHimselfLeavesItWaitingForTheCompany() throws Exception {
        signIn(LEADER, LEADER_PHONE, LEADER_PWD, true);
        final HelpDetailActivity a = openAsLeader("k2");
        final GridView group = a.findViewById(R.id.gv_help_detail_lawyer);
        waitFor(() -> count(group) == 3);
        // Picking the leader himself closes the screen and relabels the button at once. The server
        // update is checked only after a fixed run of twenty idle-and-sleep rounds rather than
        // through a wait.
        int self = -1;
        for (int i = 0; i < count(group); i++) {
            if (text(row(group, i), R.id.tv_lawyer_group_name).equals("张明")) self = i;
        }
        clickRow(group, self);
        a.findViewById(R.id.tv_help_detail_ensure_service).performClick();
        waitFor(a::isFinishing);
        assertEquals("等待企业确认", text(a, R.id.tv_help_detail_ensure_service));
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }
        // Taking the request himself goes straight to status 6, with the leader as MemberId.
        assertEquals(6, status("k2"));
        assertEquals(LEADER, find("Cases", "k2").get("MemberId").getAsString());
    }

    @Test
    public void memberOpensAndAcceptsARequest() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        LegalServiceResponse.LegalServiceBean k3 = null;
        // Keeps the last bean the status-3 search returns, k3 in the fixture; if the search
        // returned nothing, k3 would stay null and be passed as the extra.
        for (LegalServiceResponse.LegalServiceBean b : JsonManager.jsonToList(get("api/Cases/Search?MemberId=" + MEMBER + "&Status=3"), LegalServiceResponse.LegalServiceBean.class)) {
            k3 = b;
        }
        final HelpDetailActivity a = Robolectric.buildActivity(HelpDetailActivity.class,
                new Intent(app(), HelpDetailActivity.class).putExtra("helpDetailMember", (Serializable) k3)).setup().get();
        // Opening the request as the member moves k3 to status 4, and accepting it then moves it
        // to 6 and relabels the button.
        waitFor(() -> status("k3") == 4);
        waitFor(() -> text(a, R.id.im_help_detail_lawyer_expert).equals("合同纠纷、劳动用工"));
        assertEquals("接受求助", text(a, R.id.tv_help_detail_ensure_service));
        a.findViewById(R.id.tv_help_detail_ensure_service).performClick();
        waitFor(() -> status("k3") == 6);
        waitFor(() -> text(a, R.id.tv_help_detail_ensure_service).equals("等待企业确认"));
    }

    @Test
    public void serviceScoreTotalsTheMembersRatedCases() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final ServiceScoreActivity a = Robolectric.buildActivity(ServiceScoreActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.lv_service_score_all);
        // The header total of 6.25 covers both rated cases, with row 0 contributing +3.25.
        waitFor(() -> count(list) == 2);
        assertEquals("累计获得6.25积分", text(a, R.id.tv_service_score_all));
        assertEquals("年度合同审查", text(row(list, 0), R.id.tv_service_item_type));
        assertEquals("+3.25积分", text(row(list, 0), R.id.tv_service_item_score));
    }

    @Test
    public void scoreDetailShowsEachRatingTypesStarsAndLabel() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final ScoreDetailActivity a = Robolectric.buildActivity(ScoreDetailActivity.class,
                new Intent(app(), ScoreDetailActivity.class).putExtra("caseId", "k10")).setup().get();
        // k10's rating totals 3.25, the same figure row 0 showed in the score list.
        waitFor(() -> text(a, R.id.tv_score_detail).equals("累计获得3.25积分"));
        assertEquals("2026-11-17 09:17", text(a, R.id.tv_score_detail_time));
        assertEquals("好", text(a, R.id.tv_score_detail_speed));
        assertEquals("较好", text(a, R.id.tv_score_attitude));
        assertEquals("较好", text(a, R.id.tv_score_detail_satify));
        // The 较好 attitude label goes with three yellow stars and one empty star, checked through
        // the resource each drawable was created from.
        int[] attitude = {R.id.im_attitude_image_1, R.id.im_attitude_image_2, R.id.im_attitude_image_3, R.id.im_attitude_image_4};
        int[] expected = {R.mipmap.star_yellow, R.mipmap.star_yellow, R.mipmap.star_yellow, R.mipmap.star_null};
        for (int i = 0; i < 4; i++) {
            assertEquals(expected[i], shadowOf(((ImageView) a.findViewById(attitude[i])).getDrawable()).getCreatedFromResId());
        }

        // k9 has no rating: once the loading dialog closes, the total text must still be what it
        // was before loading.
        final ScoreDetailActivity unrated = Robolectric.buildActivity(ScoreDetailActivity.class,
                new Intent(app(), ScoreDetailActivity.class).putExtra("caseId", "k9")).setup().get();
        final String before = text(unrated, R.id.tv_score_detail);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(before, text(unrated, R.id.tv_score_detail));
    }
}
