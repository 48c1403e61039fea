/*
 * Turns a finger lift into a click on the touched view. Returning true consumes every touch event,
 * so the view's own touch handling never runs.
 */
package app.ui.login;

import android.view.MotionEvent;
import android.view.View;

public class LoginTouchListener implements View.OnTouchListener {
    public final UserLoginFragment fragment;

    public LoginTouchListener(UserLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        return true;
    }
}
