// Stand-in for OkGo's PostRequest (form-urlencoded, UTF-8), written for this project.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    public final HttpParams httpParams = new HttpParams();
    /**
     * Only stored; nothing in this stub cancels by tag.
     */
    public Object tag;

    public PostRequest(String url) {
        super(url);
    }

    /**
     * isReplace is ignored, so a repeated key always replaces the old value; in OkGo, false keeps
     * both values.
     */
    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        this.httpParams.put(key, value);
        return this;
    }

    public PostRequest<T> params(HttpParams httpParams) {
        this.httpParams.params.putAll(httpParams.params);
        return this;
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    @Override
    protected void send(HttpURLConnection connection) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : httpParams.params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        connection.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
    }
}
