// Stand-in for the TV's launcher (the host program), written for this project: starts the panel
// stand-in, then TalvoLio in Robolectric as the launcher would, lets the start-up sign-in finish,
// saves a PNG of the window as target/screen.png and prints the texts on screen. No test: the
// README's start command runs it.
package host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.session.AuthSession;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.talvolio.android.TalvoLio;

import panel.PanelServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        File data = new File("target/panel/data.json");
        if (!data.exists()) {
            data.getParentFile().mkdirs();
            Files.write(data.toPath(), ("{\"panels\": {\"p1\": [], \"p2\": []},"
                    + " \"service\": {\"name\": \"Servico\", \"type\": 0, \"reseller\": \"Revenda\","
                    + " \"telephone\": \"0800\", \"website\": \"suporte\"},"
                    + " \"live\": [{\"id\": 1, \"name\": \"Noticias\"}], \"vod\": [{\"id\": 1, \"name\": \"Filmes\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        PanelServer panel = PanelServer.start(18731, data);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            TalvoLio activity = Robolectric.buildActivity(TalvoLio.class, intent).setup().get();
            for (int i = 0; i < 50 && (AuthSession.authInfo == null || TalvoLio.loginState == 0); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(root);
            System.out.println("Window saved as target/screen.png");
        } finally {
            panel.stop();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
