package app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.session.AuthSession;
import app.session.CacheStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.prime.flix.R;

import java.util.ArrayList;
import java.util.List;

public class VodFragment extends BaseFragment {
    public static final String TAG = "BSVod";

    public static View entryView;

    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadGroups();
            }
        }
    };

    public static void loadGroups() {
        String url = AuthSession.getEndpointUrl(AuthSession.Endpoint.VOD_CHANNEL);
        if (url.equals("")) {
            return;
        }
        new GetRequest<String>(url).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    CacheStore.vodGroups = JSON.parseArray(response.body());
                    showGroups();
                } catch (Exception e) {
                    Log.e(TAG, "groups: " + e);
                }
            }
        });
    }

    public static void showGroups() {
        if (entryView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        JSONArray groups = (JSONArray) CacheStore.vodGroups;
        if (groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                names.add(groups.getJSONObject(i).getString("name"));
            }
        }
        ((ListView) entryView).setAdapter(new ArrayAdapter<>(entryView.getContext(), R.layout.item_group, names));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vod, container, false);
        ListView listView = rootView.findViewById(R.id.vod_groups);
        listView.setEmptyView(rootView.findViewById(R.id.vod_empty));
        entryView = listView;
        showGroups();
        return rootView;
    }
}
