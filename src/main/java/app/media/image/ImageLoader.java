/*
 * Fetches image bytes over HTTP on one shared daemon worker and decodes them into a Bitmap. It
 * returns null for an empty URL, a non-200 status, a timeout or any other failure.
 */
package app.media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

// Loads an image from the network on a background thread and waits for it.
public class ImageLoader {
    /**
     * There is a single worker thread, so concurrent callers queue and run one at a time; it is a
     * daemon thread, so it never keeps the process alive.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    public static Bitmap loadBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            // Blocks the caller for up to 20 seconds. A fetch that times out is not cancelled and
            // keeps the worker busy, so later requests wait behind it.
            byte[] bytes = executor.submit(() -> fetch(url)).get(20, TimeUnit.SECONDS);
            if (bytes == null) {
                return null;
            }
            // Returns null when the bytes are not a decodable image.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            // Runs on both return paths, including the non-200 one.
            connection.disconnect();
        }
    }
}
