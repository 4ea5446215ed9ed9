/*
 * Exercises the consultation screens against the stubbed server. These are the detail screen and
 * its reply box, the member's list filtered by area, the member's answered list, and a second
 * detail screen that accepts either of two bean extras. Beans are fetched through the same
 * endpoints and JsonManager parser the app uses and then passed as Intent extras, so each screen
 * receives the shape its list would give it. Posted replies are checked by scanning the server's
 * ConsultationReplies array. Tests also edit the store directly to simulate changes made
 * elsewhere. The last test opens two lists without signing in.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.activity.AdvisoryDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.AdvisoryDetailActivity2;
import cn.qualarex.janer.lawyerterminal.activity.CollectActivity;
import cn.qualarex.janer.lawyerterminal.activity.CompanyDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.HomepageFilterActivity;
import cn.qualarex.janer.lawyerterminal.activity.LargeImgActivity;
import cn.qualarex.janer.lawyerterminal.activity.LawyerInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.LegalSolutionActivity;
import cn.qualarex.janer.lawyerterminal.activity.MyAnswerActivity;
import cn.qualarex.janer.lawyerterminal.bean.CompanyDetailBean;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Consultations: the detail screens with their replies, the member's consultation lists, and the
 * two local lists.
 */
public class ConsultationsTest extends StandInTestBase {

    /**
     * Parses the full consultation list and returns the bean with the given id; a missing id fails
     * the test with that id as the message.
     */
    private HomepageResponse.HomepageBean consultation(String id) throws Exception {
        for (HomepageResponse.HomepageBean b : JsonManager.jsonToList(get("api/Consultations"), HomepageResponse.HomepageBean.class)) {
            if (b.getId().equals(id)) return b;
        }
        throw new AssertionError(id);
    }

    /**
     * Counts the replies on one consultation that have the exact detail text, and asserts that
     * each match was posted under the signed-in member's id. A result of 1 therefore shows the
     * reply was stored once, by the right account.
     */
    private int repliesOnServer(String consultationId, String detail) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("ConsultationReplies")) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("ConsultationId").getAsString().equals(consultationId) && r.get("Detail").getAsString().equals(detail)) {
                n++;
                assertEquals(MEMBER, r.get("MemberId").getAsString());
            }
        }
        return n;
    }

    @Test
    public void advisoryDetailShowsRepliesAndPostsOne() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final AdvisoryDetailActivity a = Robolectric.buildActivity(AdvisoryDetailActivity.class,
                new Intent(app(), AdvisoryDetailActivity.class).putExtra("homepageDetails", consultation("q1"))).setup().get();
        assertEquals("供应商迟延交货如何索赔", text(a, R.id.tv_homepage_item_question));
        assertEquals("合同纠纷", text(a, R.id.tv_homepage_item_content_type));
        final ListView replies = a.findViewById(R.id.lv_advisory_detail);
        // q1 starts with two replies: row 0 from the member and row 1 from a company account, and
        // the header counter reads 回复(2).
        waitFor(() -> count(replies) == 2);
        assertEquals("李华", text(row(replies, 0), R.id.tv_homepage_item_lawyer_name));
        assertEquals("星河科技有限公司", text(row(replies, 1), R.id.tv_homepage_item_lawyer_name));
        assertEquals("回复(2)", text(a, R.id.tv_homepage_item_react_count));

        a.findViewById(R.id.im_advisory_send).performClick();
        // Sending with nothing typed must only show the prompt toast.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

        EditText box = a.findViewById(R.id.et_advisory_detail);
        // Typing and then clearing must leave the send button disabled, and any non-empty text
        // must enable it.
        box.setText("x");
        box.setText("");
        assertFalse(a.findViewById(R.id.im_advisory_send).isEnabled());
        box.setText("建议先发律师函");
        assertTrue(a.findViewById(R.id.im_advisory_send).isEnabled());
        a.findViewById(R.id.im_advisory_send).performClick();
        // A successful post grows the list to three, stores exactly one matching reply on the
        // server, clears the box and disables the button again.
        waitFor(() -> count(replies) == 3);
        assertEquals(1, repliesOnServer("q1", "建议先发律师函"));
        assertEquals("", box.getText().toString());
        assertFalse(a.findViewById(R.id.im_advisory_send).isEnabled());

        // pull to refresh picks up a reply stored meanwhile
        JsonObject other = new JsonObject();
        other.addProperty("Id", "r-new");
        other.addProperty("ConsultationId", "q1");
        other.addProperty("Detail", "补充意见");
        other.addProperty("CreatedDate", "2026-12-01T10:00:00");
        other.addProperty("MemberId", LEADER);
        // The added reply comes from the leader account, so the refresh must show replies from any
        // member, taking the list to four.
        server.data().getAsJsonArray("ConsultationReplies").add(other);
        pull(a.findViewById(R.id.ptr_advisory_detail));
        waitFor(() -> count(replies) == 4);
    }

    @Test
    public void advisoryDetailOpensCompanyLawyerAndPicture() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // With the member's OrganizationId removed, the lawyer bean built below has a null Belong
        // while its group still comes through.
        find("Members", MEMBER).remove("OrganizationId");
        final AdvisoryDetailActivity a = Robolectric.buildActivity(AdvisoryDetailActivity.class,
                new Intent(app(), AdvisoryDetailActivity.class).putExtra("homepageDetails", consultation("q1"))).setup().get();
        final ListView replies = a.findViewById(R.id.lv_advisory_detail);
        waitFor(() -> count(replies) == 2);

        a.findViewById(R.id.im_common_company).performClick();
        Intent company = nextStarted(a);
        assertEquals(CompanyDetailActivity.class.getName(), company.getComponent().getClassName());
        assertEquals("星河科技有限公司", ((HomepageResponse.HomepageBean) company.getSerializableExtra("companyDetail")).getCompany().getName());

        View li = row(replies, 0);
        // The lawyerId preference is empty before the avatar click and holds the member's id after
        // it.
        assertEquals("", UtilSP.get(app(), "lawyerId", ""));
        li.findViewById(R.id.ll_homepage_item_lawyer_image).performClick();
        assertEquals(MEMBER, UtilSP.get(app(), "lawyerId", ""));
        Intent lawyer = nextStarted(a);
        assertEquals(LawyerInfoActivity.class.getName(), lawyer.getComponent().getClassName());
        LawyerInfoBean info = (LawyerInfoBean) lawyer.getSerializableExtra("advisoryDetail");
        assertEquals("李华", info.getLawyerName());
        assertEquals("第一法律服务组", info.getGroup());
        assertNull(info.getBelong());

        // Row 1 is a company reply, so its avatar opens the company screen with a company bean
        // carrying the district, not the lawyer screen.
        row(replies, 1).findViewById(R.id.ll_homepage_item_lawyer_image).performClick();
        Intent replier = nextStarted(a);
        assertEquals(CompanyDetailActivity.class.getName(), replier.getComponent().getClassName());
        assertEquals("天河区", ((CompanyDetailBean) replier.getSerializableExtra("companyDetail2")).getDistrict());

        // Clicking the second picture opens the large-image screen with an absolute URL that
        // starts with the stub server's base URL.
        clickRow(a.findViewById(R.id.gv_common_advisory), 1);
        Intent picture = nextStarted(a);
        assertEquals(LargeImgActivity.class.getName(), picture.getComponent().getClassName());
        assertTrue(picture.getStringExtra("largeImg").startsWith(server.baseUrl()));
    }

    @Test
    public void legalSolutionListsTheMembersAreasAndOpensDetailOrMyAnswers() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final LegalSolutionActivity a = Robolectric.buildActivity(LegalSolutionActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.lv_legal_solution);
        // 李华's areas are 合同纠纷 and 劳动用工: q4, q2, q1, newest first
        waitFor(() -> count(list) == 3);
        assertEquals("合同解除后的保证金返还", text(row(list, 0), R.id.tv_homepage_item_title));
        // Row 2 is q1, the oldest of the three, and it opens the second detail screen with q1 as
        // the lawAnswers extra.
        clickRow(list, 2);
        Intent detail = nextStarted(a);
        assertEquals(AdvisoryDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("q1", ((HomepageResponse.HomepageBean) detail.getSerializableExtra("lawAnswers")).getId());

        // The right-hand button of the title bar leads to the member's answered list.
        a.findViewById(R.id.tv_base_title_right).performClick();
        assertEquals(MyAnswerActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void myAnswersListsWhatTheMemberRepliedTo() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final MyAnswerActivity a = Robolectric.buildActivity(MyAnswerActivity.class).setup().get();
        final ListView list = a.findViewById(R.id.lv_my_legal_solution);
        // Only q1 has a reply from the member, so the list holds one row, and that row opens the
        // second detail screen with the myAnswers extra.
        waitFor(() -> count(list) == 1);
        clickRow(list, 0);
        Intent detail = nextStarted(a);
        assertEquals(AdvisoryDetailActivity2.class.getName(), detail.getComponent().getClassName());
        assertEquals("q1", ((MyAnswerResponse.MyAnswerBean) detail.getSerializableExtra("myAnswers")).getId());
    }

    @Test
    public void advisoryDetail2TakesEitherExtraAndPostsAReply() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // Builds the myAnswers extra from the member search endpoint, the same source the answered
        // list uses.
        List<MyAnswerResponse.MyAnswerBean> mine = JsonManager.jsonToList(get("api/Consultations/Search?MemberId=" + MEMBER), MyAnswerResponse.MyAnswerBean.class);
        final AdvisoryDetailActivity2 a = Robolectric.buildActivity(AdvisoryDetailActivity2.class,
                new Intent(app(), AdvisoryDetailActivity2.class).putExtra("myAnswers", mine.get(0))).setup().get();
        assertEquals("供应商迟延交货如何索赔", text(a, R.id.tv_homepage_item_question));
        final ListView replies = a.findViewById(R.id.lv_advisory_detail_2);
        waitFor(() -> count(replies) == 2);
        ((EditText) a.findViewById(R.id.et_advisory_detail_2)).setText("已整理证据清单");
        a.findViewById(R.id.im_advisory_send_2).performClick();
        waitFor(() -> count(replies) == 3);
        assertEquals(1, repliesOnServer("q1", "已整理证据清单"));

        // With the leader's ServiceGroupId removed, the lawyer bean built from the leader's reply
        // on q2 must carry a null group.
        find("Members", LEADER).remove("ServiceGroupId");
        final AdvisoryDetailActivity2 b = Robolectric.buildActivity(AdvisoryDetailActivity2.class,
                new Intent(app(), AdvisoryDetailActivity2.class).putExtra("lawAnswers", consultation("q2"))).setup().get();
        assertEquals("试用期辞退员工的条件", text(b, R.id.tv_homepage_item_question));
        final ListView replies2 = b.findViewById(R.id.lv_advisory_detail_2);
        waitFor(() -> count(replies2) == 1);
        assertEquals("张明", text(row(replies2, 0), R.id.tv_homepage_item_1_name));
        // Clicking the reply avatar must store the replier's id, here the leader's, in the
        // lawyerId preference.
        assertEquals("", UtilSP.get(app(), "lawyerId", ""));
        row(replies2, 0).findViewById(R.id.ll_answer_item_lawyer_image_1).performClick();
        assertEquals(LEADER, UtilSP.get(app(), "lawyerId", ""));
        assertNull(((LawyerInfoBean) nextStarted(b).getSerializableExtra("advisoryDetail")).getGroup());
    }

    @Test
    public void localListsShowTheirThreeRowsAfterEachRefresh() throws Exception {
        // No sign-in: both screens fill three rows on their own.
        final CollectActivity collect = Robolectric.buildActivity(CollectActivity.class).setup().get();
        final ListView favourites = collect.findViewById(R.id.lv_my_collect);
        waitFor(() -> count(favourites) == 3);
        // Keeping the first adapter lets the wait detect that the refresh swapped in a new one,
        // and that new adapter must still hold three rows.
        final ListAdapter first = favourites.getAdapter();
        pull(collect.findViewById(R.id.ptr_my_collect));
        waitFor(() -> favourites.getAdapter() != first);
        assertEquals(3, count(favourites));

        final HomepageFilterActivity filter = Robolectric.buildActivity(HomepageFilterActivity.class).setup().get();
        final ListView rows = filter.findViewById(R.id.lv_homepage_filter);
        waitFor(() -> count(rows) == 3);
        final ListAdapter shown = rows.getAdapter();
        // Pressing the third filter option must likewise swap in a new adapter with three rows.
        filter.findViewById(R.id.tv_filter_3).performClick();
        waitFor(() -> rows.getAdapter() != shown);
        assertEquals(3, count(rows));
    }
}
