/*
 * Walks the startup and account flows: guide pages, splash, login, registration with an SMS code,
 * phone-verified password reset and in-app password change. Each test builds activities with
 * Robolectric, types into fields with type and clicks buttons. It then checks the latest toast,
 * the next started intent, values stored through UtilSP and the server's state through login and
 * server.lastCode. Validation is tested by clicking submit with fields filled one at a time, so
 * each toast reveals the next field the screen checks, in order.
 */
package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.Spanned;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.qualarex.janer.lawyerterminal.activity.ActivityGuide;
import cn.qualarex.janer.lawyerterminal.activity.ChangePswActivity;
import cn.qualarex.janer.lawyerterminal.activity.ForgetPassWordActivity;
import cn.qualarex.janer.lawyerterminal.activity.LoginActivity;
import cn.qualarex.janer.lawyerterminal.activity.MainActivity;
import cn.qualarex.janer.lawyerterminal.activity.PhoneVerifyActivity;
import cn.qualarex.janer.lawyerterminal.activity.RegisterActivity;
import cn.qualarex.janer.lawyerterminal.activity.RegisterAgreementActivity;
import cn.qualarex.janer.lawyerterminal.activity.SplashActivity;
import cn.qualarex.janer.lawyerterminal.utils.UtilSP;
import cn.qualarex.janer.lawyerterminal.widgets.MyUnderlineSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: guide, splash, sign-in, registration, password reset and change.
 */
public class SignInTest extends StandInTestBase {

    /**
     * Sets the text directly on the EditText with no key events, so listeners that react to text
     * changes still run but no IME is involved.
     */
    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf turns a missing toast, which is null, into "null", so comparisons and
     * startsWith calls on the result never throw.
     */
    private String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideShowsFourPagesThenSignsInAndIsSkippedNextTime() {
        ActivityGuide a = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        ViewPager pager = a.findViewById(R.id.guide_viewpager);
        // The pager has four pages with one indicator each, and the sign-in button stays hidden
        // until the last page, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.ll_guide_indicator)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.im_sign_in).getVisibility());
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.im_sign_in).getVisibility());
        a.findViewById(R.id.im_sign_in).performClick();
        assertEquals(SplashActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Tapping sign-in stores "first" under isFirst in the isFirst preferences file. A guide
        // built afterwards goes straight to the splash screen and finishes.
        assertEquals("first", app().getSharedPreferences("isFirst", Context.MODE_PRIVATE).getString("isFirst", ""));

        ActivityGuide again = Robolectric.buildActivity(ActivityGuide.class).setup().get();
        assertEquals(SplashActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashWithoutNetworkWarnsAndOpensLogin() {
        // With no active network, the splash screen shows an alert with the no_network message and
        // still starts the login screen.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(a.getString(R.string.no_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void splashSignsInAgainWithTheStoredToken() throws Exception {
        UtilSP.put(app(), "autoLogin", true);
        UtilSP.put(app(), "loginPhone", LEADER_PHONE);
        // The stored token is a real one fetched from the server and prefixed with "Bearer ",
        // together with autoLogin and the phone, as the splash screen expects for automatic
        // sign-in.
        UtilSP.put(app(), "access_token", "Bearer " + login(LEADER_PHONE, LEADER_PWD));
        final SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(a::isFinishing);
        assertEquals(LEADER, UtilSP.get(app(), "Id", ""));
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Exactly one screen is started: main, after the stored Id is set to the leader.
        assertNull(nextStarted(a));

        // With an invalid token, the splash screen goes to login instead, starts nothing else and
        // turns autoLogin off.
        UtilSP.put(app(), "access_token", "Bearer expired");
        final SplashActivity b = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(b::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(b).getComponent().getClassName());
        assertNull(nextStarted(b));
        assertEquals(false, UtilSP.get(app(), "autoLogin", false));
    }

    @Test
    public void loginChecksItsFieldsAndSignsIn() throws Exception {
        final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.btn_login).performClick();
        // Empty fields are checked user first, then password.
        assertEquals(a.getString(R.string.login_user_is_null), toast());
        type(a, R.id.et_login_user, LEADER_PHONE);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.login_pwd_is_null), toast());

        // A wrong password produces a toast beginning with "onError:" and stores no token.
        type(a, R.id.et_login_pwd, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> toast().startsWith("onError:"));
        assertEquals("", UtilSP.get(app(), "access_token", ""));

        type(a, R.id.et_login_pwd, LEADER_PWD);
        a.findViewById(R.id.btn_login).performClick();
        // On success the Id is stored, main is opened, the login screen finishes, the token is
        // saved with the "Bearer " prefix and loginPwd stays empty.
        waitFor(() -> LEADER.equals(UtilSP.get(app(), "Id", "")));
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertTrue(String.valueOf(UtilSP.get(app(), "access_token", "")).startsWith("Bearer "));
        assertEquals("", UtilSP.get(app(), "loginPwd", ""));

        // The register and forgot-password links still start their screens on the finishing
        // activity.
        a.findViewById(R.id.tv_login_register).performClick();
        assertEquals(RegisterActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        a.findViewById(R.id.tv_login_forget_pwd).performClick();
        assertEquals(PhoneVerifyActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void registerChecksEachInputReadsTheSmsAndHandsTheAccountBack() throws Exception {
        // The SMS provider is registered under the sms authority with a body column; its value is
        // filled in only after the code exists.
        OneRowProvider.column = "body";
        Robolectric.setupContentProvider(OneRowProvider.class, "sms");
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_register).performClick();
        // The register intent is kept so its result can be handed back to the login screen at the
        // end.
        Intent started = nextStarted(login);
        final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();

        Spanned agree = (Spanned) ((TextView) a.findViewById(R.id.tv_register_agree)).getText();
        // The text from the start of the first MyUnderlineSpan to the end is 《注册协议》, so only that
        // part of the label is underlined.
        assertEquals("《注册协议》", agree.toString().substring(agree.getSpanStart(agree.getSpans(0, agree.length(), MyUnderlineSpan.class)[0])));
        a.findViewById(R.id.tv_register_agree).performClick();
        assertEquals(RegisterAgreementActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        // The three arrays run in parallel. Clicking confirm with fields 0 to i-1 filled gives
        // messages[i], and then field i is filled with values[i]. The loop leaves an invalid phone
        // "12345", an invalid password "abc" and a mismatched "abd".
        int[] fields = {R.id.et_register_phone, R.id.et_register_code, R.id.et_register_name, R.id.et_register_pwd, R.id.et_register_pwd_again};
        int[] messages = {R.string.phone_number_is_null, R.string.verify_code_is_null, R.string.name_is_null, R.string.pwd_is_null, R.string.new_pwd_is_null};
        String[] values = {"12345", "123456", "赵律师", "abc", "abd"};
        for (int i = 0; i < fields.length; i++) {
            a.findViewById(R.id.btn_register_confirm).performClick();
            assertEquals(a.getString(messages[i]), toast());
            type(a, fields[i], values[i]);
        }
        a.findViewById(R.id.btn_register_confirm).performClick();
        // With every field filled, the checks continue in this order: the phone is invalid, then
        // the password is invalid once the phone is fixed, then "abc123" does not match "abd".
        assertEquals(a.getString(R.string.phone_number_is_invalid), toast());
        type(a, R.id.et_register_phone, "13700000007");
        a.findViewById(R.id.btn_register_confirm).performClick();
        assertEquals(a.getString(R.string.pwd_is_invalid), toast());
        type(a, R.id.et_register_pwd, "abc123");
        a.findViewById(R.id.btn_register_confirm).performClick();
        assertEquals(a.getString(R.string.pwd_is_not_same), toast());
        type(a, R.id.et_register_pwd_again, "abc123");

        a.findViewById(R.id.tv_register_get_verify_code).performClick();
        // The server records a code for the number, and the button label turns into a countdown
        // ending in "s".
        waitFor(() -> server.lastCode("13700000007") != null);
        waitFor(() -> text(a, R.id.tv_register_get_verify_code).endsWith("s"));
        OneRowProvider.value = "【律师端】您的验证码是" + server.lastCode("13700000007") + "，5分钟内有效。";
        app().getContentResolver().notifyChange(Uri.parse("content://sms/"), null);
        waitFor(() -> text(a, R.id.et_register_code).equals(server.lastCode("13700000007")));

        a.findViewById(R.id.btn_register_confirm).performClick();
        // Registering finishes the screen and the new account can sign in. RESULT_OK is handed
        // back to login, which fills in the phone and password; loginName is stored and loginPwd
        // stays empty.
        waitFor(a::isFinishing);
        assertNotNull(login("13700000007", "abc123"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        shadowOf(login).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("13700000007", text(login, R.id.et_login_user));
        assertEquals("abc123", text(login, R.id.et_login_pwd));
        assertEquals("赵律师", UtilSP.get(app(), "loginName", ""));
        assertEquals("", UtilSP.get(app(), "loginPwd", ""));
    }

    @Test
    public void passwordResetVerifiesThePhoneThenSetsTheNewPassword() throws Exception {
        final PhoneVerifyActivity verify = Robolectric.buildActivity(PhoneVerifyActivity.class).setup().get();
        verify.findViewById(R.id.btn_verify_next).performClick();
        // Without a phone number the screen asks for the phone; with one but no code, it asks for
        // the code.
        assertEquals(verify.getString(R.string.phone_number_is_null), toast());
        type(verify, R.id.et_verify_phone, MEMBER_PHONE);
        verify.findViewById(R.id.btn_verify_next).performClick();
        assertEquals(verify.getString(R.string.verify_code_is_null), toast());
        verify.findViewById(R.id.tv_get_verify_code).performClick();
        waitFor(() -> server.lastCode(MEMBER_PHONE) != null);
        type(verify, R.id.et_verify_code, server.lastCode(MEMBER_PHONE));
        verify.findViewById(R.id.btn_verify_next).performClick();
        // The code is checked by the server before ForgetPassWordActivity is started, so the test
        // waits for the started intent to appear.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        Intent next = nextStarted(verify);
        assertEquals(ForgetPassWordActivity.class.getName(), next.getComponent().getClassName());

        final ForgetPassWordActivity reset = Robolectric.buildActivity(ForgetPassWordActivity.class, next).setup().get();
        reset.findViewById(R.id.btn_reset_confirm).performClick();
        // Empty fields come first, then "newpass" is rejected as invalid while "newpass9" passes,
        // then the mismatch between the two entries is reported.
        assertEquals(reset.getString(R.string.pwd_is_null), toast());
        type(reset, R.id.et_reset_new_pwd, "newpass");
        reset.findViewById(R.id.btn_reset_confirm).performClick();
        assertEquals(reset.getString(R.string.new_pwd_is_null), toast());
        type(reset, R.id.et_reset_again_pwd, "newpass");
        reset.findViewById(R.id.btn_reset_confirm).performClick();
        assertEquals(reset.getString(R.string.pwd_is_invalid), toast());
        type(reset, R.id.et_reset_new_pwd, "newpass9");
        reset.findViewById(R.id.btn_reset_confirm).performClick();
        assertEquals(reset.getString(R.string.pwd_is_not_same), toast());
        type(reset, R.id.et_reset_again_pwd, "newpass9");
        reset.findViewById(R.id.btn_reset_confirm).performClick();
        // A successful reset finishes the screen and opens login; the old password no longer signs
        // in and the new one does.
        waitFor(reset::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        assertNull(login(MEMBER_PHONE, MEMBER_PWD));
        assertNotNull(login(MEMBER_PHONE, "newpass9"));
    }

    @Test
    public void changePasswordChecksItsInputsAndChangesItOnTheServer() throws Exception {
        // The screen is built before the sign-in, and the later server calls still succeed, so the
        // token is not needed at creation time.
        final ChangePswActivity a = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        signIn(MEMBER, MEMBER_PHONE, MEMBER_PWD, false);
        a.findViewById(R.id.btn_modify_pwd_complete).performClick();
        assertEquals(a.getString(R.string.pwd_is_null), toast());
        type(a, R.id.et_modify_pwd_original, "wrong123");
        type(a, R.id.et_modify_new_pwd, "fresh1");
        a.findViewById(R.id.btn_modify_pwd_complete).performClick();
        // With only the original and one new password typed, the toast is still pwd_is_null, the
        // same message used for the missing third field.
        assertEquals(a.getString(R.string.pwd_is_null), toast());
        type(a, R.id.et_modify_pwd_new_again, "fresh2");
        a.findViewById(R.id.btn_modify_pwd_complete).performClick();
        assertEquals(a.getString(R.string.pwd_is_not_same), toast());

        type(a, R.id.et_modify_pwd_new_again, "fresh1");
        a.findViewById(R.id.btn_modify_pwd_complete).performClick();
        // A wrong original password gives an onError toast and leaves no progress dialog showing,
        // whether or not one was shown at all.
        waitFor(() -> toast().startsWith("onError:"));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        type(a, R.id.et_modify_pwd_original, MEMBER_PWD);
        a.findViewById(R.id.btn_modify_pwd_complete).performClick();
        // With the right original password the screen finishes and opens login. The stored token
        // is cleared and the server now accepts only fresh1.
        waitFor(a::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals("", UtilSP.get(app(), "access_token", ""));
        assertNull(login(MEMBER_PHONE, MEMBER_PWD));
        assertNotNull(login(MEMBER_PHONE, "fresh1"));
    }
}
