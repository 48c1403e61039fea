// Stand-in for OkGo's GetRequest, written for this project.
package com.lzy.okgo.request;

import java.net.HttpURLConnection;

public class GetRequest<T> extends BaseRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected void send(HttpURLConnection connection) {
    }
}
