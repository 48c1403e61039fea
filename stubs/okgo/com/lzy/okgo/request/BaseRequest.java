// Stand-in for OkGo's request base, written for this project: JDK HTTP on a background thread,
// callbacks on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    public final String url;
    public CacheMode cacheMode = CacheMode.DEFAULT;
    public String cacheKey;

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    protected abstract void send(HttpURLConnection connection) throws IOException;

    /**
     * Each call starts its own thread with fixed 10 s and 30 s timeouts and cannot be cancelled;
     * OkGo runs calls through OkHttp and can cancel them by tag.
     */
    public void execute(final Callback<T> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    try {
                        send(connection);
                        code = connection.getResponseCode();
                        if (code >= 400) {
                            deliver(callback, null, code, false);
                            return;
                        }
                        try (InputStream in = connection.getInputStream()) {
                            deliver(callback, callback.convert(in), code, true);
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    deliver(callback, null, code, false);
                }
            }
        }).start();
    }

    private void deliver(final Callback<T> callback, final T body, final int code, final boolean success) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Response<T> response = new Response<>(body, code);
                if (success) {
                    if (cacheKey != null && cacheMode != CacheMode.NO_CACHE) {
                        CacheManager.getInstance().put(cacheKey, body);
                    }
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
