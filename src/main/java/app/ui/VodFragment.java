/*
 * VOD tab: on message 1 the handler fetches the group list from the VOD_CHANNEL endpoint, caches
 * it in CacheStore.vodGroups and shows it. Creating the view redraws from that cache.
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
import app.session.CacheStore;

import com.prime.flix.R;

public class VodFragment extends BaseFragment {
    public static final String TAG = "BSVod";

    /**
     * Static, so a load that finishes after the view was recreated still reaches the current list.
     */
    public static View entryView;

    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                GroupList.load(AuthSession.Endpoint.VOD_CHANNEL, TAG, groups -> {
                    CacheStore.vodGroups = groups;
                    GroupList.show(entryView, groups);
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod, container, false);
        entryView = GroupList.bind(rootView, R.id.vod_groups, R.id.vod_empty);
        // Shows the empty view until the first load, and again after CacheStore.clear.
        GroupList.show(entryView, CacheStore.vodGroups);
        return rootView;
    }
}
