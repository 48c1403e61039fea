/*
 * Passes a successful auth reply body to AuthSession.handleAuthResponse.
 */
package app.session;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.talvolio.android.TalvoLio;

public class RegisterCallback extends StringCallback {

    private final AuthSession session;

    public RegisterCallback(AuthSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(Response<String> response) {
        AuthSession.handleAuthResponse(session, response.body());
    }

    @Override
    public void onError(Response<String> response) {
        // A failed request only posts message 10 to TalvoLio.handler; handleAuthResponse is not
        // called.
        TalvoLio.handler.sendEmptyMessage(10);
    }
}
