/*
 * Posts the given login parameters to the LOGIN endpoint without caching. The reply goes to
 * RegisterCallback, which passes the body on to AuthSession.handleAuthResponse. Each run builds a
 * new request.
 */
package app.session;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;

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
                .execute(new RegisterCallback(session));
    }
}
