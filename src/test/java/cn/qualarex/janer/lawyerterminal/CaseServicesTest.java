/*
 * Drives the member's case screens in Robolectric against a stubbed server whose JSON store the
 * tests read and edit directly. Most tests reach a screen by walking the app's own navigation.
 * caseIntent builds the case list and clicks a row of the all-cases tab to capture the Intent that
 * row starts, and openCase builds the case screen from that Intent. appointmentIntent repeats the
 * same pattern one level down, clicking an appointment row. Assertions then check rendered text,
 * the Intent each click starts, and how the Appointments and Services records on the server change
 * after a button press.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.qualarex.janer.lawyerterminal.activity.CaseDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.LawyerInfoActivity;
import cn.qualarex.janer.lawyerterminal.activity.PhoneServiceActivity;
import cn.qualarex.janer.lawyerterminal.activity.ScoreDetailActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceActivity;
import cn.qualarex.janer.lawyerterminal.activity.ServiceCaseActivity;
import cn.qualarex.janer.lawyerterminal.activity.SmsServiceActivity;
import cn.qualarex.janer.lawyerterminal.activity.VisitServiceActivity;
import cn.qualarex.janer.lawyerterminal.bean.LawyerInfoBean;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.views.BroadcastManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Case services: the four case tabs, a case's appointments, the phone, SMS and on-site services,
 * the case detail.
 */
public class CaseServicesTest extends StandInTestBase {

    /**
     * Case-list screen most recently built by caseIntent or by the tab test; tabList reads its
     * pager, so it must be assigned before tabList is called.
     */
    private ServiceCaseActivity cases;

    /**
     * Returns the list inside the pager fragment for the given tab index, or null while that
     * fragment has no view yet, which is why the tab-switching waits below check for null before
     * counting rows.
     */
    private ListView tabList(int page) {
        ViewPager pager = cases.findViewById(R.id.vp_service);
        View root = ((ServiceCaseActivity.MyPagerAdapter) pager.getAdapter()).getItem(page).getView();
        return root == null ? null : (ListView) root.findViewById(R.id.lv_service_common_case);
    }

    /** What the all-cases tab starts for a case, as the app does. */
    private Intent caseIntent(String caseId) throws Exception {
        // Builds a fresh case-list screen on every call and stores it in cases, so tabList reads
        // this instance.
        cases = Robolectric.buildActivity(ServiceCaseActivity.class).setup().get();
        final ListView all = tabList(0);
        // The all-cases tab holds four cases in the fixture; waiting for all four makes sure the
        // sought id has loaded before the scan starts.
        waitFor(() -> count(all) == 4);
        // Matches rows by the adapter item's id rather than by position, so the order the tab
        // shows its cases in does not matter.
        for (int i = 0; i < count(all); i++) {
            if (((LegalServiceResponseL.LegalServiceLBean) all.getAdapter().getItem(i)).getId().equals(caseId)) {
                clickRow(all, i);
            }
        }
        // The returned Intent carries the case id, status and bean extras that the case screen
        // reads.
        return nextStarted(cases);
    }

    /**
     * Opens the case screen exactly as the list would, by replaying the captured Intent.
     */
    private ServiceActivity openCase(String caseId) throws Exception {
        return Robolectric.buildActivity(ServiceActivity.class, caseIntent(caseId)).setup().get();
    }

    /** What a case's list starts for one of its appointments. */
    private Intent appointmentIntent(String caseId, String type) throws Exception {
        // Each call rebuilds both the case list and the case screen.
        ServiceActivity service = openCase(caseId);
        final ListView list = service.findViewById(R.id.lv_service);
        // A lower bound rather than an exact count lets the same helper serve cases with different
        // appointment counts, such as k10 with four rows.
        waitFor(() -> count(list) >= 3);
        for (int i = 0; i < count(list); i++) {
            // Rows are matched by their service-type label, so the type passed in must equal the
            // row text exactly, e.g. 电话服务.
            if (text(row(list, i), R.id.tv_service_item).equals(type)) clickRow(list, i);
        }
        return nextStarted(service);
    }

    /**
     * The screen class comes from the caller, not from the Intent's component, so it must match
     * what the row actually starts.
     */
    private <T extends Activity> T openAppointment(String caseId, String type, Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, appointmentIntent(caseId, type)).setup().get();
    }

    /**
     * Reads an appointment's Status straight from the server's JSON store, so it reflects posted
     * changes without going through the app.
     */
    private int appointmentStatus(String id) {
        return find("Appointments", id).get("Status").getAsInt();
    }

    /**
     * Counts service records on the server that belong to one appointment and have one Type
     * string; the tests use it to prove exactly one record was written, e.g. records("p1",
     * "ServicePhone") == 1.
     */
    private int records(String appointmentId, String type) {
        int n = 0;
        for (JsonElement e : server.data().getAsJsonArray("Services")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("AppointmentId").getAsString().equals(appointmentId) && s.get("Type").getAsString().equals(type)) n++;
        }
        return n;
    }

    @Test
    public void caseTabsListTheMembersCasesByStatus() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        cases = Robolectric.buildActivity(ServiceCaseActivity.class).setup().get();
        final ListView all = tabList(0);
        waitFor(() -> count(all) == 4);
        // Row 0 of the all-cases tab must show the finished state and the region text for its
        // case.
        assertEquals("服务结束", text(row(all, 0), R.id.tv_case_service_company_state));
        assertEquals("中国广东省广州市天河区", text(row(all, 0), R.id.tv_case_service_locate));

        // The first child of the sliding tab strip holds one view per tab, four in all.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) cases.findViewById(R.id.pager_sliding_tabs_service)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        assertEquals("等待评价", ((android.widget.TextView) tabs.getChildAt(2)).getText().toString());
        // Clicking the third tab must move the pager to index 2; that tab's list exists only once
        // the pager has created its fragment, hence the null check in the wait.
        tabs.getChildAt(2).performClick();
        assertEquals(2, ((ViewPager) cases.findViewById(R.id.vp_service)).getCurrentItem());
        waitFor(() -> tabList(2) != null && count(tabList(2)) == 1);
        assertEquals("等待评价", text(row(tabList(2), 0), R.id.tv_case_service_company_state));
        tabs.getChildAt(3).performClick();
        waitFor(() -> tabList(3) != null && count(tabList(3)) == 2);

        // Row 3 of the all-cases tab is case k8; the Intent it starts must carry the id, status 8
        // and the serialized bean with its title.
        clickRow(all, 3);
        Intent intent = nextStarted(cases);
        assertEquals(ServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("k8", intent.getStringExtra("caseId"));
        assertEquals(8, intent.getIntExtra("caseStatus", 0));
        assertEquals("劳动仲裁代理", ((LegalServiceResponseL.LegalServiceLBean) intent.getSerializableExtra("fragmentCaseDetails")).getTitle());
    }

    @Test
    public void caseServicesListTheAppointmentsAndOpenTheirScreens() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final ServiceActivity a = openCase("k10");
        final ListView list = a.findViewById(R.id.lv_service);
        waitFor(() -> count(list) == 4);
        // Case k10 lists four appointments: row 0 has finished and row 2 is waiting for
        // acceptance.
        assertEquals("服务已结束", text(row(list, 0), R.id.tv_homepage_service_item_state));
        assertEquals("走访服务", text(row(list, 1), R.id.tv_service_item));
        assertEquals("等待接受", text(row(list, 2), R.id.tv_homepage_service_item_state));
        // Rows 1 to 3 open the visit, SMS and phone screens in that order, so screens[i - 1] lines
        // up with row i.
        String[] screens = {VisitServiceActivity.class.getName(), SmsServiceActivity.class.getName(), PhoneServiceActivity.class.getName()};
        for (int i = 1; i <= 3; i++) {
            clickRow(list, i);
            assertEquals(screens[i - 1], nextStarted(a).getComponent().getClassName());
        }
        // The score button is enabled for k10, and the Intent it starts passes the case id to the
        // score screen.
        assertTrue(a.findViewById(R.id.tv_service_look_score).isEnabled());
        a.findViewById(R.id.tv_service_look_score).performClick();
        Intent score = nextStarted(a);
        assertEquals(ScoreDetailActivity.class.getName(), score.getComponent().getClassName());
        assertEquals("k10", score.getStringExtra("caseId"));
        a.findViewById(R.id.tv_service_view_case).performClick();
        assertEquals(CaseDetailActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // Moving appointment p10 to another case and then broadcasting the list action makes the
        // open screen reload, which drops it from four rows to three.
        find("Appointments", "p10").addProperty("CaseId", "k9");
        BroadcastManager.getInstance(a).sendBroadcast("服务列表");
        waitFor(() -> count(list) == 3);

        ServiceActivity inService = openCase("k8");
        // For k8 the score button must be disabled.
        assertFalse(inService.findViewById(R.id.tv_service_look_score).isEnabled());

        // Builds a k8 case screen, lets it run, and then destroys it. The dialog count is taken
        // after a short idle, so dialogs shown during setup belong to the baseline. That count
        // must be unchanged two seconds after destroy, so no work that ends late may show a dialog
        // on the closed screen.
        Intent k8 = caseIntent("k8");
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ActivityController<ServiceActivity> closed = Robolectric.buildActivity(ServiceActivity.class, k8).setup();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        int dialogs = ShadowDialog.getShownDialogs().size();
        closed.destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void phoneServiceAcceptsThenRecordsAndPlacesACall() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // Appointment p1 under k8 starts out waiting: the phone number is masked and the button
        // reads 接受服务.
        PhoneServiceActivity waiting = openAppointment("k8", "电话服务", PhoneServiceActivity.class);
        assertEquals("联系电话: 139****5678", text(waiting, R.id.tv_phone_item_phone));
        assertEquals("接受服务", text(waiting, R.id.tv_phone_service_accept));
        // Accepting closes the screen and sets p1's status to 1 on the server.
        waiting.findViewById(R.id.tv_phone_service_accept).performClick();
        waitFor(waiting::isFinishing);
        assertEquals(1, appointmentStatus("p1"));

        // With CALL_PHONE granted, the reopened screen shows the full number. Pressing the button
        // now sets status 2 and writes exactly one ServicePhone record, and the history list then
        // shows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        final PhoneServiceActivity a = openAppointment("k8", "电话服务", PhoneServiceActivity.class);
        assertEquals("联系电话: 13912345678", text(a, R.id.tv_phone_item_phone));
        a.findViewById(R.id.tv_phone_service_accept).performClick();
        waitFor(() -> appointmentStatus("p1") == 2 && records("p1", "ServicePhone") == 1);
        final ListView history = a.findViewById(R.id.lv_phone_service_list_phone_record);
        waitFor(() -> count(history) == 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_phone_service_record).getVisibility());
        // Confirming the dialog must start ACTION_CALL with a tel: URI of the unmasked number.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_dialog_pn_ok).performClick();
        Intent call = nextStarted(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
    }

    @Test
    public void smsServiceAcceptsThenRecordsAndOpensMessaging() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // The same two-step flow for p8 under k10: the first press accepts and closes the screen,
        // and the second press opens messaging.
        SmsServiceActivity waiting = openAppointment("k10", "短信服务", SmsServiceActivity.class);
        waiting.findViewById(R.id.tv_sms_item_accept).performClick();
        waitFor(waiting::isFinishing);
        assertEquals(1, appointmentStatus("p8"));

        final SmsServiceActivity a = openAppointment("k10", "短信服务", SmsServiceActivity.class);
        assertEquals("发送短信", text(a, R.id.tv_sms_item_accept));
        a.findViewById(R.id.tv_sms_item_accept).performClick();
        // The SENDTO Intent is started at once, while the status change to 2 and the ServiceSMS
        // record are awaited afterwards, since they reach the server later.
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        waitFor(() -> appointmentStatus("p8") == 2 && records("p8", "ServiceSMS") == 1);
        final ListView history = a.findViewById(R.id.lv_sms_service_list_sms_record);
        waitFor(() -> count(history) == 1);
    }

    @Test
    public void visitServiceAcceptsThenSendsTheLocation() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        // These four permissions are granted on the shadow and then fed back through
        // onRequestPermissionsResult with the same array.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is off and only the network provider has a last-known fix, so any location the
        // screen shows must come from this network fix.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.1291);
        here.setLongitude(113.2644);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Accepting p6 under k9 closes the screen and sets status 1, after which the phone field
        // must show a different masked number.
        final VisitServiceActivity waiting = openAppointment("k9", "走访服务", VisitServiceActivity.class);
        assertEquals("联系电话: 139****5678", text(waiting, R.id.tv_visit_item_phone));
        waiting.findViewById(R.id.tv_visit_service_accept).performClick();
        waitFor(waiting::isFinishing);
        assertEquals("联系电话: 075****0003", text(waiting, R.id.tv_visit_item_phone));
        assertEquals(1, appointmentStatus("p6"));

        ActivityController<VisitServiceActivity> sending = Robolectric.buildActivity(VisitServiceActivity.class,
                appointmentIntent("k9", "走访服务")).setup();
        final VisitServiceActivity a = sending.get();
        assertEquals("发送定位", text(a, R.id.tv_visit_service_accept));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        // Request code 20 with four zeros, which is PERMISSION_GRANTED, replays the grant callback
        // the screen would receive; granting on the shadow first keeps the later permission checks
        // consistent with this callback.
        a.onRequestPermissionsResult(20, location, new int[]{0, 0, 0, 0});
        a.findViewById(R.id.tv_visit_service_accept).performClick();
        // the state change and the location upload are separate requests, in either order
        waitFor(() -> text(a, R.id.tv_phone_item_locate).equals("北纬23.1291° 东经113.2644°") && appointmentStatus("p6") == 2);
        // Once the upload is done, the record block is visible and one location listener stays
        // registered; destroying the screen must remove that listener.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_visit_service_record).getVisibility());
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        sending.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // k8's visit appointment already holds a stored location, which must render in the same
        // format with four decimals.
        final VisitServiceActivity visited = openAppointment("k8", "走访服务", VisitServiceActivity.class);
        waitFor(() -> text(visited, R.id.tv_phone_item_locate).equals("北纬23.1300° 东经113.3300°"));
    }

    @Test
    public void caseDetailShowsTheCaseAndTheLawyer() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        ServiceActivity service = openCase("k8");
        service.findViewById(R.id.tv_service_view_case).performClick();
        // The detail screen is built from the Intent the case screen started, so it sees the same
        // extras.
        final CaseDetailActivity a = Robolectric.buildActivity(CaseDetailActivity.class, nextStarted(service)).setup().get();
        assertEquals("劳动仲裁代理", text(a, R.id.tv_case_detail_title_2));
        assertEquals("李华", text(a, R.id.im_case_detail_lawyer_name_2));
        // The grid holds one picture for k8.
        assertEquals(1, count(a.findViewById(R.id.gv_case_detail_2)));
        // The lawyer's areas load later than the rest, hence the wait; the same text must appear
        // in the bean passed on to the lawyer screen.
        waitFor(() -> text(a, R.id.tv_case_detail_lawyer_expert_2).equals("合同纠纷、劳动用工"));
        a.findViewById(R.id.ll_case_detail_lawyer_2).performClick();
        Intent lawyer = nextStarted(a);
        assertEquals(LawyerInfoActivity.class.getName(), lawyer.getComponent().getClassName());
        LawyerInfoBean info = (LawyerInfoBean) lawyer.getSerializableExtra("caseLawyerDetails");
        assertEquals("合同纠纷、劳动用工", info.getExpert());
        assertEquals("明理律师事务所", info.getBelong());
    }
}
