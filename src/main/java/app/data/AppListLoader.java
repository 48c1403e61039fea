/*
 * Builds, on a background thread, a list of the launcher activities the package manager reports,
 * sorted by label. It keeps the result so that a restarted loader hands back the same list without
 * querying again.
 */
package app.data;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AppListLoader extends AsyncTaskLoader<ArrayList<AppItem>> {
    public ArrayList<AppItem> items;

    public AppListLoader(Activity activity) {
        super(activity);
    }

    @Override
    public ArrayList<AppItem> loadInBackground() {
        PackageManager pm = getContext().getPackageManager();
        Intent query = new Intent(Intent.ACTION_MAIN);
        query.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppItem> result = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(query, 0)) {
            AppItem item = new AppItem();
            // String.valueOf never yields null, so the comparator below can call
            // compareToIgnoreCase without a null check.
            item.label = String.valueOf(info.loadLabel(pm));
            item.packageName = info.activityInfo.packageName;
            item.icon = info.loadIcon(pm);
            item.intent = new Intent(Intent.ACTION_MAIN);
            item.intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The intent targets this exact activity, so an app with two launcher entries gives
            // two items.
            item.intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            item.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            result.add(item);
        }
        // The comparison ignores case: "camera" sorts after "Browser" even though lowercase
        // letters follow uppercase ones in plain ordering.
        Collections.sort(result, new Comparator<AppItem>() {
            @Override
            public int compare(AppItem a, AppItem b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });
        return result;
    }

    @Override
    public void deliverResult(ArrayList<AppItem> data) {
        // The list is stored even while the loader is stopped, so onStartLoading can deliver it
        // later.
        items = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // A list that is already loaded is reused, so only the first start triggers a background
        // load.
        if (items != null) {
            deliverResult(items);
        } else {
            forceLoad();
        }
    }
}
