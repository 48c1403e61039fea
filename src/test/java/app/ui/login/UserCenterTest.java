/*
 * User centre tests: signedIn stores a username sign-in with device id d1, starts the activity and
 * returns the centre fragment. One test checks the service buttons, support texts, icon and the
 * tab switches the icon and provider rows make; the other checks that logout wipes caches, session
 * statics and stored sign-in keys before the app exits.
 */
package app.ui.login;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.AppTestBase;
import app.PrefKeys;
import app.session.AuthSession;
import app.session.ConfigHolder;
import app.util.Preferences;

import com.lzy.okgo.db.CacheManager;

import data.service.ServiceLists;

import java.util.Set;

import org.junit.Test;
import org.talvolio.android.TalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UserCenterTest extends AppTestBase {

    UserCenterFragment signedIn() {
        Preferences.put(PrefKeys.LOGIN_TYPE, 1);
        Preferences.put(PrefKeys.USERNAME, "ana");
        Preferences.put(PrefKeys.PASSWORD, "senha1");
        Preferences.put(PrefKeys.DEVICE_ID, "d1");
        start();
        return TalvoLio.getUserFragment(activity).userCenterFragment;
    }

    String text(ViewGroup group, int i) {
        return ((TextView) group.getChildAt(i)).getText().toString();
    }

    @Test
    public void userCentreShowsAndSelectsServices() {
        UserCenterFragment c = signedIn();
        assertEquals("Serviços", text(c.containerLayout, 0));
        // The buttons sit one level down: child 1 of containerLayout is a group whose first child
        // is the button row.
        ViewGroup row = (ViewGroup) ((ViewGroup) c.containerLayout.getChildAt(1)).getChildAt(0);
        assertEquals(2, row.getChildCount());
        assertEquals("TV ao Vivo", text(row, 0));
        assertEquals("Filmes e Séries", text(row, 1));
        assertEquals("Suporte ao cliente", text(c.option1Layout, 0));
        assertEquals("Atendimento todos os dias, das 8h às 22h", text(c.option2Layout, 0));
        // Index 0 is live and 1 VOD, as the labels above show; live starts selected.
        Button live = ServiceLists.buttons.get(0), vod = ServiceLists.buttons.get(1);
        assertTrue(live.isSelected());
        Bitmap icon = ((BitmapDrawable) c.stackImageView.getDrawable()).getBitmap();
        assertEquals(64, icon.getWidth());
        // PanelServer.icon fills 64×64 pixels with new Color(hash & 0xFFFFFF), whose alpha is
        // 0xFF; for "live" that equals "live".hashCode() | 0xFF000000, so the live icon was
        // loaded.
        assertEquals("live".hashCode() | 0xFF000000, icon.getPixel(1, 1));

        // The icon opens the selected service: with live it checks and focuses tab one on page 0,
        // and once VOD is chosen the same click goes to tab two, page 1.
        c.stackImageView.performClick();
        assertTrue(activity.typeOneTab.isChecked() && activity.typeOneTab.isFocused());
        assertEquals(0, activity.viewPager.getCurrentItem());
        vod.performClick();
        assertTrue(vod.isSelected());
        assertFalse(live.isSelected());
        c.stackImageView.performClick();
        assertTrue(activity.typeTwoTab.isChecked() && activity.typeTwoTab.isFocused());
        assertEquals(1, activity.viewPager.getCurrentItem());
        c.providerLayout.performClick();
        assertEquals(5, activity.viewPager.getCurrentItem());
        assertTrue(activity.settingTab.isChecked());
    }

    @Test
    public void logoutClearsTheSignIn() {
        UserCenterFragment c = signedIn();
        // Seeds each store that logout must clear: the app cache, the request cache, the config
        // holder and a saved config item.
        TalvoLio.cache.put("liveHistory", "x", 60);
        CacheManager.getInstance().put("k", "v");
        ConfigHolder.current = new Object();
        UserLoginFragment.saveToPrefs("Y0c5emFYTjI=", "1");
        SecurityManager old = System.getSecurityManager();
        // Logout ends in System.exit, which would stop the test JVM; this manager turns the exit
        // into a SecurityException and allows every other check.
        System.setSecurityManager(new SecurityManager() {
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            public void checkPermission(java.security.Permission p) {
            }
        });
        try {
            c.logoutButton.performClick();
            fail();
        } catch (SecurityException e) {
            assertEquals("exit", e.getMessage());
        } finally {
            // Restored in finally so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
        assertTrue(CacheManager.getInstance().entries.isEmpty());
        assertNull(TalvoLio.cache.get("liveHistory"));
        assertNull(AuthSession.authInfo);
        assertNull(ConfigHolder.current);
        // Keys must be gone, not just emptied, so the key set of the default preferences is
        // checked.
        Set<String> keys = PreferenceManager.getDefaultSharedPreferences(activity).getAll().keySet();
        for (String key : new String[]{PrefKeys.LOGIN_TYPE, PrefKeys.USERNAME, PrefKeys.PASSWORD, PrefKeys.DEVICE_ID, PrefKeys.LOGIN_CODE}) {
            assertFalse(key, keys.contains(key));
        }
        assertEquals("0", UserLoginFragment.getConfigItem4());
    }
}
