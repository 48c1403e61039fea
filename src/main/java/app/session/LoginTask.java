package app.session;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.talvolio.android.TalvoLio;

public class LoginTask implements Runnable {

    private final AuthSession session;

    private final HttpParams httpParams;

    public LoginTask(AuthSession session, HttpParams httpParams) {
        this.session = session;
        this.httpParams = httpParams;
    }

    @Override
    public void run() {
        String url = AuthSession.getEndpointUrl(AuthSession.Endpoint.LOGIN);
        new PostRequest<String>(url)
                .params(httpParams)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AuthSession.handleAuthResponse(session, response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        TalvoLio.handler.sendEmptyMessage(10);
                    }
                });
    }
}
