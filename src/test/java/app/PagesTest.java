/*
 * Checks the QR view on the login page and the live and VOD group lists. Both run against the
 * panel server through a normal start.
 */
package app;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;

import app.ui.LiveFragment;
import app.ui.VodFragment;

import com.alibaba.fastjson.JSON;

import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;
import org.talvolio.android.TalvoLio;
import org.talvolio.android.web.QrView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestBase {

    @Test
    public void theLoginPageQrViewLoadsItsPageAndFadesIn() throws Exception {
        start();
        ViewGroup row = (ViewGroup) TalvoLio.getUserFragment(activity).loginFragment.deviceLoginButton.getParent();
        // The QR view is the last child of the row holding the device-login button.
        QrView qr = (QrView) row.getChildAt(row.getChildCount() - 1);
        ShadowWebView web = shadowOf(qr);
        assertEquals("http://localhost:18731/qr?did=" + AppInfo.deviceId, web.getLastLoadedUrl());
        // Opening the URL proves the server answers at that address, not just that the string
        // matches.
        new URL(web.getLastLoadedUrl()).openStream().close();
        // No animation until the page reports it has finished; then an alpha fade is attached.
        assertNull(qr.getAnimation());
        web.getWebViewClient().onPageFinished(qr, web.getLastLoadedUrl());
        assertTrue(qr.getAnimation() instanceof AlphaAnimation);
    }

    @Test
    public void liveAndVodTabsShowTheirGroupsAndMessageOneReloads() throws Exception {
        StartTest.saveSignIn("ana", "senha1");
        start();
        // The click checks the tab, the pager moves to page 0, and onPageShown sends message 1 to
        // the live page because no config is loaded yet.
        activity.typeOneTab.performClick();
        waitUntil(() -> ((ListView) LiveFragment.entryView).getCount() == 2);
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals("Esportes", ((ListView) LiveFragment.entryView).getItemAtPosition(1));
        activity.typeTwoTab.performClick();
        waitUntil(() -> ((ListView) VodFragment.entryView).getCount() == 1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // A second VOD group is written to the server's file, then message 1 makes the VOD page
        // fetch again and show 2 rows.
        data.getJSONArray("vod").add(JSON.parseObject("{\"id\": 2, \"name\": \"Series\"}"));
        writeData();
        VodFragment.handler.sendEmptyMessage(1);
        waitUntil(() -> ((ListView) VodFragment.entryView).getCount() == 2);
    }
}
