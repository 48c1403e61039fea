/*
 * Live tab: shows the channel group list. The list is fetched when handler receives message 1 and
 * kept in ConfigHolder.current, so a recreated view shows the last result without fetching again.
 */
package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.session.AuthSession;
import app.session.ConfigHolder;

import com.prime.flix.R;

public class LiveFragment extends BaseFragment {
    public static final String TAG = "BSLive";

    /**
     * Static, so the handler's callback draws into the most recently created view.
     */
    public static View entryView;

    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 1) {
                GroupList.load(AuthSession.Endpoint.CHANNEL, TAG, groups -> {
                    ConfigHolder.current = groups;
                    GroupList.show(entryView, groups);
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live, container, false);
        entryView = GroupList.bind(rootView, R.id.live_groups, R.id.live_empty);
        // Null before the first load finishes, so the empty view shows.
        GroupList.show(entryView, ConfigHolder.current);
        return rootView;
    }
}
