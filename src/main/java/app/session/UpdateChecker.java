package app.session;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.AppInfo;
import app.ui.SettingFragment;

public class UpdateChecker {
    public static UpdateInfo updateInfo;
    public SettingFragment fragment;

    public UpdateChecker(SettingFragment fragment) {
        this.fragment = fragment;
    }

    public void check() {
        String url = AuthSession.getEndpointUrl(AuthSession.Endpoint.UPDATE);
        if (url == null || url.isEmpty()) {
            return;
        }
        new GetRequest<String>(url).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                UpdateInfo info;
                try {
                    info = JSON.parseObject(response.body(), UpdateInfo.class);
                } catch (Exception e) {
                    return;
                }
                if (info == null || info.release == null) {
                    return;
                }
                updateInfo = info;
                if (info.release.versionCode > AppInfo.versionCode && fragment.isAdded()) {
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
