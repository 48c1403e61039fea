/*
 * Used by LiveFragment and VodFragment. load fetches a JSON array of groups, show fills a ListView
 * with each group's name, and bind connects a list to its empty-state view.
 */
package app.ui;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.session.AuthSession;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.prime.flix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// The group list of the live and VOD pages: loaded from their endpoint, shown in their entry view.
public class GroupList {

    public static void load(AuthSession.Endpoint endpoint, String tag, Consumer<JSONArray> loaded) {
        String url = AuthSession.getEndpointUrl(endpoint);
        // With no URL configured nothing is requested, and the callback never runs.
        if (url.equals("")) {
            return;
        }
        new GetRequest<String>(url).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A body that is not a JSON array is logged under the caller's tag and the
                // callback is skipped. Request errors reach no code here, so they leave the list
                // as it was.
                try {
                    loaded.accept(JSON.parseArray(response.body()));
                } catch (Exception e) {
                    Log.e(tag, "groups: " + e);
                }
            }
        });
    }

    public static void show(View entryView, Object groups) {
        if (entryView == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        // Null groups give an empty adapter, which makes the empty view from bind show. A group
        // without a name key adds a null entry.
        if (groups != null) {
            for (int i = 0; i < ((JSONArray) groups).size(); i++) {
                names.add(((JSONArray) groups).getJSONObject(i).getString("name"));
            }
        }
        ((ListView) entryView).setAdapter(new ArrayAdapter<>(entryView.getContext(), R.layout.item_group, names));
    }

    public static ListView bind(View rootView, int listId, int emptyId) {
        ListView listView = rootView.findViewById(listId);
        listView.setEmptyView(rootView.findViewById(emptyId));
        return listView;
    }
}
