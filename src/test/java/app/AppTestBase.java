/*
 * Base of the Robolectric tests. Before each test it resets the app's statics, fixes the device
 * id, builds a JSON set of panel accounts and groups, and starts PanelServer on port 18731 serving
 * that data from a file. After each test it stops the server. start() launches TalvoLio and waits
 * for the start-up sign-in. waitUntil and idle move real time and main-looper time forward
 * together, so server answers and posted work both complete.
 */
package app;

import android.os.Looper;
import android.provider.Settings;

import app.session.AppConfig;
import app.session.AuthSession;
import app.session.CacheStore;
import app.session.ConfigHolder;
import app.ui.login.UserCenterFragment;
import app.ui.login.UserLoginFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.db.CacheManager;

import data.service.ServiceLists;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.talvolio.android.TalvoLio;

import panel.PanelServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the panel stand-in with a data file of accounts, and the app as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class AppTestBase {
    /**
     * One hour in milliseconds; EndTime values below are the current time plus hours in
     * milliseconds.
     */
    public static final long HOUR = 3600 * 1000L;

    public PanelServer panel;
    public JSONObject data;
    public TalvoLio activity;

    @Before
    public void startPanel() throws Exception {
        // the app keeps its state in statics, which outlive one test in Robolectric
        AuthSession.authInfo = null;
        AppSettings.registerEnabled = true;
        AppSettings.customUserInfoEnabled = false;
        UserLoginFragment.configIndex = 0;
        UserCenterFragment.iconLoaded = "0";
        TalvoLio.userStatus = "";
        TalvoLio.loginState = 0;
        // Reloaded so configJson is fresh for ServiceLists and setConfigIndex in every test.
        AppConfig.load(RuntimeEnvironment.getApplication());
        ServiceLists.buttons.clear();
        ConfigHolder.reset();
        CacheStore.clear();
        CacheManager.getInstance().clear();
        // QrView keeps the device id of its first load in a static
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tv1");
        long now = System.currentTimeMillis();
        // Panel p1 has ana (status 1) and dora (status 0), both valid 50 hours. Panel p2 has caio,
        // valid 5 hours and 1 minute, with his own reseller. Live has two groups and VOD one,
        // which the page tests count.
        data = JSON.parseObject("{\"panels\": {"
                + "\"p1\": [{\"user_id\": 1, \"user_name\": \"ana\", \"password\": \"senha1\", \"user_status\": 1, \"EndTime\": " + (now + 50 * HOUR) + "},"
                + " {\"user_id\": 2, \"user_name\": \"dora\", \"password\": \"senha2\", \"user_status\": 0, \"EndTime\": " + (now + 50 * HOUR) + "}],"
                + "\"p2\": [{\"user_id\": 3, \"user_name\": \"caio\", \"password\": \"senha3\", \"user_status\": 1, \"EndTime\": " + (now + 5 * HOUR + 60000) + ","
                + " \"reseller\": {\"name\": \"Loja do Caio\", \"phone\": \"11 5555\", \"im\": \"caio@chat\"}}]},"
                + "\"service\": {\"name\": \"Servico\", \"type\": 0, \"reseller\": \"Revenda\", \"telephone\": \"0800\", \"website\": \"site\"},"
                + "\"live\": [{\"id\": 1, \"name\": \"Noticias\"}, {\"id\": 2, \"name\": \"Esportes\"}],"
                + "\"vod\": [{\"id\": 1, \"name\": \"Filmes\"}]}");
        File dir = Files.createTempDirectory("panel").toFile();
        // The port must match the host the app builds its URLs from, seen in the tests as
        // localhost:18731.
        panel = PanelServer.start(18731, new File(dir, "data.json"));
        writeData();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /**
     * The server answers from this file, so a test changes data and calls this again to change
     * later answers.
     */
    public void writeData() throws Exception {
        Files.write(panel.dataFile.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Starts TalvoLio as the launcher does and lets the start-up sign-in finish. */
    public TalvoLio start() {
        activity = Robolectric.buildActivity(TalvoLio.class).setup().get();
        // Stops at the first of three outcomes: signed in, a sign-in answer without a service, or
        // registration turned off.
        waitUntil(() -> TalvoLio.loginState == 1 || AuthSession.authInfo != null && AuthSession.authInfo.service == null
                || !AppSettings.registerEnabled);
        idle();
        return activity;
    }

    /** Runs the main looper, with time passing, until the condition holds (at most ten seconds). */
    public void waitUntil(BooleanSupplier condition) {
        // 200 rounds of 50 ms give the ten-second limit. The condition is checked once more for
        // the assert, so a late success still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public void idle() {
        try {
            // The real sleep gives the server's threads time to answer. The looper is then moved
            // 50 ms so delayed posts fire.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
