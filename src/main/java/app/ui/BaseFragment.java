/*
 * Base tab fragment: onShow does nothing, and onKey returns false so keys stay unhandled.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public void onShow() {
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }
}
