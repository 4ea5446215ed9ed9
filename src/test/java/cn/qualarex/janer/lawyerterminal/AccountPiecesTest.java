/*
 * Robolectric tests of changing a member's phone number against the server set up by the base
 * class. One test follows the whole flow, from requesting a code to logging in with the new
 * number. The other checks that a wrong code leaves the stored number as it was.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import cn.qualarex.janer.lawyerterminal.activity.ChangePhoneActivity;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Changing the phone number.
 */
public class AccountPiecesTest extends StandInTestBase {

    @Test
    public void changePhoneSendsACodeAndMovesTheAccountToTheNewNumber() throws Exception {
        // Signs in as the member with the old number.
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_tv_change_phone)).setText("13900000009");
        a.findViewById(R.id.tv_change_phone_get_verify_code).performClick();
        // Waits until the server has issued a code for the new number.
        waitFor(() -> server.lastCode("13900000009") != null);
        // Button text ending in "s" shows that the countdown has started.
        waitFor(() -> text(a, R.id.tv_change_phone_get_verify_code).endsWith("s"));

        a.findViewById(R.id.btn_change_phone_confirm).performClick();
        // Confirming with no code entered must be refused locally with the empty-code message.
        assertEquals(a.getString(R.string.verify_code_is_null), ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.et_change_phone_code)).setText(server.lastCode("13900000009"));
        a.findViewById(R.id.btn_change_phone_confirm).performClick();
        waitFor(a::isFinishing);
        // Both the server record and the saved login phone must now hold the new number.
        assertEquals("13900000009", find("Members", MEMBER).get("PhoneNumber").getAsString());
        assertEquals("13900000009", UtilSP.get(app(), "loginPhone", ""));
        // Login must work with the new number and fail with the old one.
        assertNotNull(login("13900000009", MEMBER_PWD));
        assertNull(login(MEMBER_PHONE, MEMBER_PWD));
    }

    @Test
    public void changePhoneRefusesAWrongCode() throws Exception {
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        final ChangePhoneActivity a = Robolectric.buildActivity(ChangePhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_tv_change_phone)).setText("13900000009");
        a.findViewById(R.id.tv_change_phone_get_verify_code).performClick();
        waitFor(() -> server.lastCode("13900000009") != null);
        ((EditText) a.findViewById(R.id.et_change_phone_code)).setText("1");
        a.findViewById(R.id.btn_change_phone_confirm).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("onError"));
        assertEquals(MEMBER_PHONE, find("Members", MEMBER).get("PhoneNumber").getAsString());
    }
}
