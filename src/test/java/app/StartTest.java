/*
 * Start-up tests for the main activity: each prepares stored sign-in values or panel data, calls
 * start, then checks which page of the login pager shows (0 is the login form, 1 the user centre),
 * the user centre texts and the session statics.
 */
package app;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.session.AuthSession;
import app.ui.LiveFragment;
import app.ui.login.UserLoginFragment;
import app.util.Preferences;

import com.alibaba.fastjson.JSON;
import com.prime.flix.R;

import data.service.ServiceLists;

import org.junit.Test;
import org.talvolio.android.TalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class StartTest extends AppTestBase {

    @Test
    public void startRegistersTheDeviceAndShowsItsAccount() {
        start();
        assertEquals(1, TalvoLio.getUserFragment(activity).loginPager.getCurrentItem());
        assertEquals("Registrado", text(R.id.user_status));
        assertEquals(AppInfo.deviceId, text(R.id.username));
        // the panel gives no channel groups to an unpaid device
        activity.typeOneTab.performClick();
        // Several idle passes come before the checks so the work started by the tab click can
        // finish.
        for (int i = 0; i < 9; i++) idle();
        assertEquals(activity.getString(R.string.live_empty), text(R.id.live_empty));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_empty).getVisibility());
        // entryView is static on LiveFragment; a count of zero rows agrees with the empty message
        // shown above.
        assertEquals(0, ((ListView) LiveFragment.entryView).getCount());
    }

    @Test
    public void startSignsInWithTheSavedUsername() {
        saveSignIn("ana", "senha1");
        start();
        assertEquals("ana", text(R.id.username));
        assertEquals(activity.getString(R.string.user_status_enabled), text(R.id.user_status));
    }

    @Test
    public void withRegistrationOffTheLoginPageShows() {
        AppSettings.registerEnabled = false;
        start();
        for (int i = 0; i < 9; i++) idle();
        assertEquals(0, TalvoLio.getUserFragment(activity).loginPager.getCurrentItem());
        assertNull(AuthSession.authInfo);
    }

    @Test
    public void anAccountOfTheSecondPanelSignsInThereAndThatPanelIsKeptForTheNextStart() throws Exception {
        saveSignIn("caio", "senha3");
        start();
        // loginState turns 1 once the start-up sign-in is done, so the test waits for that instead
        // of a fixed number of idle passes.
        waitUntil(() -> TalvoLio.loginState == 1);
        assertEquals("caio", text(R.id.username));
        // now the first panel would answer -10: only a restored second entry signs in
        data.getJSONObject("panels").getJSONArray("p1").add(JSON.parseObject("{\"user_id\": 4, \"user_name\": \"caio\", \"password\": \"outra\"}"));
        writeData();
        // Resets the statics left over from the first start, with configIndex back at the first
        // entry, so the second start can only reach the second panel again through what the first
        // start saved.
        AuthSession.authInfo = null;
        TalvoLio.loginState = 0;
        UserLoginFragment.configIndex = 0;
        ServiceLists.buttons.clear();
        start();
        waitUntil(() -> TalvoLio.loginState == 1);
        assertEquals("caio", text(R.id.username));
    }

    @Test
    public void anAccountNoPanelKnowsShowsTheErrorDialogAndGoesBackToTheFirstEntry() {
        saveSignIn("ninguem", "senha9");
        start();
        // After the error the form points back at entry 0, whose login URL is p1 on the local
        // panel port.
        waitUntil(() -> TalvoLio.errorDialog.isShowing());
        assertEquals(0, UserLoginFragment.configIndex);
        assertEquals("http://localhost:18731/p1/login", AppSettings.loginUrl);
        assertEquals(0, TalvoLio.getUserFragment(activity).loginPager.getCurrentItem());
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void saveSignIn(String user, String password) {
        Preferences.put(PrefKeys.LOGIN_TYPE, 1);
        Preferences.put(PrefKeys.USERNAME, user);
        Preferences.put(PrefKeys.PASSWORD, password);
    }
}
