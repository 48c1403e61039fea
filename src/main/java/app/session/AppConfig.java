/*
 * Reads the raw config resource into configJson as UTF-8 text and holds the shared AuthSession.
 * load must run before anything reads configJson.
 */
package app.session;

import android.content.Context;

import com.prime.flix.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AppConfig {

    public static String configJson;

    public static AuthSession authSession;

    public static void load(Context context) {
        try (InputStream in = context.getResources().openRawResource(R.raw.config)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            configJson = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
