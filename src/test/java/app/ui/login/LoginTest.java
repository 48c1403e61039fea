/*
 * Login form tests: the @Before step renames the first p1 account to "anabela" and writes the data
 * back, so "ana" no longer names it. Each test starts the activity, drives the form through
 * submit, then checks either the user centre fields or the error state with assertError.
 */
package app.ui.login;

import android.view.View;

import app.AppInfo;
import app.AppSettings;
import app.AppTestBase;
import app.PrefKeys;
import app.ui.UserFragment;
import app.util.Preferences;

import com.alibaba.fastjson.JSONObject;

import java.nio.file.Files;

import org.junit.Before;

import org.junit.Test;
import org.talvolio.android.TalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Before
    public void longerName() throws Exception {
        ana().put("user_name", "anabela");
        writeData();
    }

    /**
     * fastjson returns the nested object itself, so edits to it change data, and writeData stores
     * them.
     */
    JSONObject ana() {
        return data.getJSONObject("panels").getJSONArray("p1").getJSONObject(0);
    }

    UserFragment user() {
        return TalvoLio.getUserFragment(activity);
    }

    /**
     * Resets to the login page and username mode each time, then waits until the button is enabled
     * again or the pager reaches the user centre; the centre is returned either way, so error-path
     * callers check the form instead.
     */
    UserCenterFragment submit(String name, String password) {
        user().loginPager.setCurrentItem(0);
        UserLoginFragment f = user().loginFragment;
        f.usernameLoginButton.performClick();
        f.usernameEdit.setText(name);
        f.passwordEdit.setText(password);
        f.submitButton.performClick();
        waitUntil(() -> f.submitButton.isEnabled() || user().loginPager.getCurrentItem() == 1);
        return user().userCenterFragment;
    }

    /**
     * The error path must leave the form reusable: message visible, button back to its normal
     * label and enabled, pager still on the login page.
     */
    void assertError(String text) {
        UserLoginFragment f = user().loginFragment;
        assertEquals(text, f.errorText.getText().toString());
        assertEquals(View.VISIBLE, f.errorText.getVisibility());
        assertEquals(UserLoginFragment.getSubmitLabel(), f.submitButton.getText().toString());
        assertTrue(f.submitButton.isEnabled());
        assertEquals(0, user().loginPager.getCurrentItem());
    }

    @Test
    public void usernameSignInShowsTheUserCentre() {
        AppSettings.registerEnabled = false;
        start();
        UserCenterFragment c = submit("anabela", "senha1");
        assertEquals(1, user().loginPager.getCurrentItem());
        assertEquals("anabela", c.usernameView.getText().toString());
        assertEquals("Ativado", c.userStatusView.getText().toString());
        assertTrue(c.expireTimeView.getText().length() > 5);
        assertEquals("O serviço expira em 2 dias", c.expireNoticeView.getText().toString());
    }

    @Test
    public void signInErrorsShowInErrorText() throws Exception {
        // a stored sign-in without password reaches the panel empty: -2
        Preferences.put(PrefKeys.LOGIN_TYPE, 1);
        Preferences.put(PrefKeys.USERNAME, "bia");
        start();
        assertError("Nenhum dado foi enviado ao servidor");
        submit("", "senha1");
        assertError(UserLoginFragment.getEmptyFieldError());
        submit("ana", "senha1");
        submit("anabela", "abc");
        // None of the failed submits above replaced the stored username "bia" from the start-up
        // sign-in.
        assertEquals("bia", Preferences.get(PrefKeys.USERNAME, ""));
        assertError(UserLoginFragment.getEmptyFieldError());
        submit(" ab ", "senha1"); // too short once trimmed: only a toast, and the button is free again
        assertEquals(UserLoginFragment.getSubmitLabel(), user().loginFragment.submitButton.getText().toString());
        submit("anabela", "senha9");
        assertError("Usuário ou senha incorretos");
        // One byte is not valid JSON, so the panel's readData gives null and login answers -1,
        // shown as the server-error message.
        Files.write(panel.dataFile.toPath(), new byte[]{'x'});
        submit("anabela", "senha1");
        assertError("Erro no servidor, tente novamente mais tarde");
    }

    @Test
    public void statusAndTimeLeftRules() throws Exception {
        AppSettings.registerEnabled = false;
        start();
        UserCenterFragment c = submit("dora", "senha2");
        assertEquals("Desativado", c.userStatusView.getText().toString());
        // 0xFFFF0000 is opaque red, used for the disabled status; the enabled account below must
        // not get it.
        assertEquals(0xFFFF0000, c.userStatusView.getCurrentTextColor());
        // Five hours and one minute ahead: the extra minute keeps the time left above five hours
        // while the request runs, and the notice shows whole hours.
        ana().put("EndTime", System.currentTimeMillis() + 5 * HOUR + 60000);
        writeData();
        // c still comes from the first sign-in, so the checks below show that the same user centre
        // is refreshed.
        submit("anabela", "senha1");
        assertEquals("O serviço expira em 5 horas", c.expireNoticeView.getText().toString());
        assertTrue(c.userStatusView.getCurrentTextColor() != 0xFFFF0000);
        // Fifty hours past the end, the notice shows 0 horas: time already gone is shown as zero,
        // not as a negative count.
        ana().put("EndTime", System.currentTimeMillis() - 50 * HOUR);
        writeData();
        submit("anabela", "senha1");
        assertEquals("O serviço expira em 0 horas", c.expireNoticeView.getText().toString());
    }

    @Test
    public void deviceSignInShowsTheDeviceAccount() {
        AppSettings.registerEnabled = false;
        start();
        assertEquals(0, user().loginPager.getCurrentItem());
        user().loginFragment.deviceLoginButton.performClick();
        waitUntil(() -> user().loginPager.getCurrentItem() == 1);
        assertEquals(AppInfo.deviceId, user().userCenterFragment.usernameView.getText().toString());
        assertEquals("Registrado", user().userCenterFragment.userStatusView.getText().toString());
    }
}
