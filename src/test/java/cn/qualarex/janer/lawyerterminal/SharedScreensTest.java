/*
 * Checks screens that show data passed in through intent extras or loaded from the test server,
 * along with the shared progress dialog and AppManager's activity stack. The beans are built from
 * JSON with JsonManager.jsonToBean or with setters, put into an intent, and the screen is built
 * with setup() before its TextViews are read. Values that come from the network are read only
 * after a waitFor condition holds.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.qualarex.janer.lawyerterminal.activity.CompanyDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.LargeImgActivity;
import cn.qualarex.janer.lawyerterminal.activity.LawyerInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.MyInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.RegisterAgreementActivity;
import cn.qualarex.janer.lawyerterminal.bean.CompanyDetailBean;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.manager.AppManager;
import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.HomepageResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MineResponse;
import cn.qualarex.janer.lawyerterminal.server.response.MyAnswerResponse;
import cn.qualarex.janer.lawyerterminal.utils.UtilDialog;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The screens of the first part: a picture, the company and lawyer cards, my info, the agreement.
 */
public class SharedScreensTest extends StandInTestBase {

    @Test
    public void largeImageShowsTheUrlThroughGlide() throws Exception {
        // The intent's largeImg extra is a URL on the test server; the test passes once the
        // ImageView gets any drawable from it.
        Intent intent = new Intent(app(), LargeImgActivity.class).putExtra("largeImg", server.baseUrl() + "files/placeholder.png");
        final LargeImgActivity activity = Robolectric.buildActivity(LargeImgActivity.class, intent).setup().get();
        final ImageView image = activity.findViewById(R.id.iv_large_img);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void companyCardTakesEachOfItsThreeExtras() throws Exception {
        // The JSON nests the district inside city, province and country. The expected address is
        // the names from country down to district joined together, 中国广东省广州市天河区, without the street
        // field, and the contact field shows the district name.
        HomepageResponse.HomepageBean consultation = JsonManager.jsonToBean("{\"Company\":{\"Name\":\"星河科技\",\"Address\":\"路8号\","
                + "\"District\":{\"Name\":\"天河区\",\"City\":{\"Name\":\"广州市\",\"Province\":{\"Name\":\"广东省\",\"Country\":{\"Name\":\"中国\"}}}}}}",
                HomepageResponse.HomepageBean.class);
        CompanyDetailActivity a = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent(app(), CompanyDetailActivity.class).putExtra("companyDetail", consultation)).setup().get();
        assertEquals("星河科技", text(a, R.id.tv_company_detail_name));
        assertEquals("中国广东省广州市天河区", text(a, R.id.tv_company_detail_addr));
        assertEquals("天河区", text(a, R.id.tv_company_detail_contact));

        // The companyDetail2 extra takes a CompanyDetailBean; its name and type go straight to the
        // name and type fields.
        CompanyDetailBean company = new CompanyDetailBean();
        company.setName("青禾食品");
        company.setType("企业服务中心");
        a = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent(app(), CompanyDetailActivity.class).putExtra("companyDetail2", company)).setup().get();
        assertEquals("青禾食品", text(a, R.id.tv_company_detail_name));
        assertEquals("企业服务中心", text(a, R.id.tv_company_detail_type));

        // The companyDetail3 extra takes a MyAnswerBean; the district name goes to contact and the
        // service group name goes to type.
        MyAnswerResponse.MyAnswerBean answer = JsonManager.jsonToBean("{\"Company\":{\"Name\":\"远航物流\",\"District\":{\"Name\":\"南山区\"},"
                + "\"ServiceGroup\":{\"Name\":\"组一\"}}}", MyAnswerResponse.MyAnswerBean.class);
        a = Robolectric.buildActivity(CompanyDetailActivity.class,
                new Intent(app(), CompanyDetailActivity.class).putExtra("companyDetail3", answer)).setup().get();
        assertEquals("远航物流", text(a, R.id.tv_company_detail_name));
        assertEquals("南山区", text(a, R.id.tv_company_detail_contact));
        assertEquals("组一", text(a, R.id.tv_company_detail_type));
    }

    @Test
    public void lawyerCardFetchesTheExpertiseFromTheServer() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // lawyerId is set to the leader before the screen opens. Once the expertise has loaded,
        // the stored id is empty again, as checked at the end.
        UtilSP.put(app(), "lawyerId", LEADER);
        LawyerInfoBean lawyer = new LawyerInfoBean();
        lawyer.setLawyerName("张明");
        lawyer.setGroup("第一法律服务组");
        lawyer.setPhone("13800000001");
        final LawyerInfoActivity a = Robolectric.buildActivity(LawyerInfoActivity.class,
                new Intent(app(), LawyerInfoActivity.class).putExtra("advisoryDetail", lawyer)).setup().get();
        assertEquals("张明", text(a, R.id.tv_info_name));
        assertEquals("13800000001", text(a, R.id.tv_info_phone));
        // The expertise arrives from the server, with its entries joined by 、, and is awaited
        // after the fields that come from the extra.
        waitFor(() -> text(a, R.id.tv_info_expert).equals("合同纠纷、税务财务"));
        assertEquals("", UtilSP.get(app(), "lawyerId", ""));
    }

    @Test
    public void myInfoShowsTheExtraAndTheStoredExpertise() throws Exception {
        // The expertise on this screen comes from the stored expert preference, not from the
        // MineResponse extra.
        UtilSP.put(app(), "expert", "劳动用工");
        MineResponse mine = JsonManager.jsonToBean("{\"Name\":\"李华\",\"PhoneNumber\":\"13800000002\",\"ServiceGroup\":{\"Name\":\"组一\"},"
                + "\"Organization\":{\"Name\":\"明理律师事务所\"}}", MineResponse.class);
        MyInfoActivity a = Robolectric.buildActivity(MyInfoActivity.class, new Intent(app(), MyInfoActivity.class).putExtra("myInfo", mine)).setup().get();
        assertEquals("李华", text(a, R.id.tv_info_name));
        assertEquals("组一", text(a, R.id.tv_info_group));
        assertEquals("明理律师事务所", text(a, R.id.tv_info_belong));
        assertEquals("劳动用工", text(a, R.id.tv_info_expert));
    }

    @Test
    public void sharedDialogsAndTheScreenStackFollowEachScreensLife() throws Exception {
        // The progress dialog is shown and closed at once, then shown again and closed after idle.
        // In both orders, the latest dialog must end up not showing.
        ActivityController<RegisterAgreementActivity> first = Robolectric.buildActivity(RegisterAgreementActivity.class).setup();
        UtilDialog.showDialogProcess(first.get());
        UtilDialog.closeDialogProcess();
        UtilDialog.showDialogProcess(first.get());
        idle();
        UtilDialog.closeDialogProcess();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A dialog is left open on the first activity, which is then destroyed. AppManager's
        // private activityStack, read through reflection, must no longer contain it.
        UtilDialog.showDialogProcess(first.get());
        first.destroy();
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        assertFalse(((List<?>) stack.get(AppManager.getAppManager())).contains(first.get()));
        RegisterAgreementActivity second = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        UtilDialog.showDialogProcess(second);
        // A dialog shown after that is owned by the new activity, not the destroyed one.
        assertSame(second, ShadowDialog.getLatestDialog().getOwnerActivity());
        UtilDialog.closeDialogProcess();
    }

    @Test
    public void agreementShowsItsTextAndTheBackButtonCloses() {
        RegisterAgreementActivity a = Robolectric.buildActivity(RegisterAgreementActivity.class).setup().get();
        assertEquals("注册协议", text(a, R.id.tv_base_title));
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view inside the content container shows the full agreement string.
        a.findViewById(R.id.layout_container).findViewsWithText(shown, a.getString(R.string.agreement_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        a.findViewById(R.id.ll_base_title_left).performClick();
        assertTrue(a.isFinishing());
    }
}
