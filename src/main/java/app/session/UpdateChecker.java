/*
 * Fetches update metadata from the UPDATE endpoint and parses it into the static updateInfo. When
 * the release is newer than the installed build, it asks the SettingFragment to offer the update.
 */
package app.session;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.AppInfo;
import app.ui.SettingFragment;

public class UpdateChecker {
    /**
     * Static so that the update dialog's listeners can read the release URL later.
     */
    public static UpdateInfo updateInfo;
    public SettingFragment fragment;

    public UpdateChecker(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void check() {
        String url = AuthSession.getEndpointUrl(AuthSession.Endpoint.UPDATE);
        new GetRequest<String>(url).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                updateInfo = JSON.parseObject(response.body(), UpdateInfo.class);
                // Compares against AppInfo.versionCode, so AppInfo.init must have run first. A
                // remote 12 over a local 11 prompts; 11 over 11 does nothing.
                if (updateInfo.release.versionCode > AppInfo.versionCode) {
                    fragment.checkUpdate();
                }
            }
        });
    }

    public static class UpdateInfo {
        public int incompatibleVersion;
        public Release release;
    }

    public static class Release {
        public int versionCode;
        public String versionName;
        public String changeLog;
        public String url;
    }
}
