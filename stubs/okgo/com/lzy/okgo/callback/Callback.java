// Stand-in for OkGo's callback base, written for this project.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.io.InputStream;

public abstract class Callback<T> {

    public abstract T convert(InputStream in) throws IOException;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
