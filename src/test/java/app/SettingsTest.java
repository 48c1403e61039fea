/*
 * Checks that settings choices survive a restart, that the about dialog opens and closes, and that
 * the update dialog appears and installs. texts joins the auto-start, server and player labels
 * with "|". restart clears loginState so start waits for its own sign-in rather than the previous
 * one. update writes an update answer, clears the last result, restarts and returns the newest
 * dialog, which may be null.
 */
package app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.session.UpdateChecker;
import app.ui.SettingFragment;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.talvolio.android.TalvoLio;

import static com.prime.flix.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    String texts() {
        SettingFragment s = (SettingFragment) activity.pageAdapter.settingPage;
        return s.autoStartText.getText() + "|" + s.serverText.getText() + "|" + s.playerText.getText();
    }

    void restart() {
        TalvoLio.loginState = 0; // waits for this start's own sign-in
        start();
    }

    void click(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreStoredForTheNextStartAndAboutUsOpensItsDialog() {
        restart();
        assertEquals("Desligado|Principal|Sistema", texts());
        // One click each turns auto start on, moves the server from Principal to Reserva 1, and
        // moves the player from Sistema to ExoPlayer.
        click(auto_start_bg, server_bg, player_bg);
        assertEquals("Ligado|Reserva 1|ExoPlayer", texts());
        restart();
        assertEquals("Ligado|Reserva 1|ExoPlayer", texts());
        // The new start read the stored player through reloadPlayer; ExoPlayer is index 1.
        assertEquals(1, TalvoLio.player);
        // Auto start and player go back to their first values, while the server goes on to Reserva
        // 2. One more click wraps it to Principal.
        click(auto_start_bg, server_bg, player_bg);
        restart();
        assertEquals("Desligado|Reserva 2|Sistema", texts());
        click(server_bg);
        assertEquals("Desligado|Principal|Sistema", texts());

        click(aboutus_bg);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.prime.flix.R.string.about_us_text), text(d, dialog_message));
        assertEquals("Sobre nós", text(d, dialog_title));
        assertEquals("Fechar", text(d, dialog_positive));
        // The about dialog has only a close button.
        assertEquals(View.GONE, d.findViewById(dialog_negative).getVisibility());
        d.findViewById(dialog_positive).performClick();
        assertFalse(d.isShowing());
    }

    Dialog update(int versionCode, int incompatible) throws Exception {
        data.put("update", JSON.parseObject("{\"incompatibleVersion\": " + incompatible + ", \"release\": {\"versionCode\": "
                + versionCode + ", \"versionName\": \"2.0\", \"changeLog\": \"Correções\", \"url\": \"" + panel.base + "/files/novo.apk\"}}"));
        writeData();
        // Cleared so the wait below ends only when this start's check answers.
        UpdateChecker.updateInfo = null;
        restart();
        waitUntil(() -> UpdateChecker.updateInfo != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void updateNowDownloadsTheFileAndStartsTheInstaller() throws Exception {
        // The panel serves files from the data file's directory, so the update URL points at these
        // three bytes.
        Files.write(new File(panel.dataFile.getParentFile(), "novo.apk").toPath(), new byte[] {1, 2, 3});
        Dialog d = update(2, 0);
        // The message combines the version name and change log; a compatible update offers "Mais
        // tarde".
        assertEquals("Versão mais recente: 2.0\nCorreções", text(d, dialog_message));
        assertEquals("Mais tarde", text(d, dialog_negative));
        d.findViewById(dialog_positive).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets a content URI from the app's provider, not a file path. The bytes
        // must also appear in external storage.
        assertEquals("content", intent.getData().getScheme());
        assertEquals("com.prime.flix.provider", intent.getData().getAuthority());
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "novo.apk").toPath()));
        assertFalse(d.isShowing());
    }

    @Test
    public void updateIsOfferedOnlyWhenNewerAndLaterOnlyWhileCompatible() throws Exception {
        // versionCode 1 brings no dialog and 2 does, so only a newer release is offered.
        assertNull(update(1, 0));
        Dialog d = update(2, 1);
        assertTrue(d.isShowing());
        // With incompatibleVersion 1 the "later" button is hidden, so the update cannot be put
        // off.
        assertEquals(View.GONE, d.findViewById(dialog_negative).getVisibility());
    }
}
