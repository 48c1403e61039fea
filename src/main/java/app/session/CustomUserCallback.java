/*
 * Passes the body of the custom user-info response to AuthSession.handleCustomUserResponse. On any
 * error it passes an empty string instead, so the handler receives an empty string for a failed
 * request.
 */
package app.session;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class CustomUserCallback extends StringCallback {

    private final AuthSession session;

    public CustomUserCallback(AuthSession session) {
        this.session = session;
    }

    @Override
    public void onSuccess(Response<String> response) {
        AuthSession.handleCustomUserResponse(session, response.body());
    }

    @Override
    public void onError(Response<String> response) {
        AuthSession.handleCustomUserResponse(session, "");
    }
}
