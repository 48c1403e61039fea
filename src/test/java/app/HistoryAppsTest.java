/*
 * Checks the settings page's clear-data action, the history page and the apps page through the
 * running activity. Cached lists are read back through a DiskCache on the directory the app itself
 * uses. assertCleared is shared by both clearing paths: it checks the toast, that both stored
 * history lists are empty, and that the in-memory live history is empty.
 */
package app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.CacheStore;
import app.session.ConfigHolder;
import app.ui.AppsFragment;
import app.ui.HistoryFragment;
import app.ui.LiveFragment;
import app.ui.SettingFragment;
import app.util.DiskCache;
import app.util.FixedSizeList;

import com.lzy.okgo.db.CacheManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.talvolio.android.TalvoLio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HistoryAppsTest extends AppTestBase {

    /**
     * A second DiskCache on the same "data" directory, so the test sees what the app wrote.
     */
    DiskCache stored() {
        return new DiskCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "data"));
    }

    static String title(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    void assertCleared() {
        assertEquals("Concluído", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((List<?>) stored().get("liveHistory")).size());
        assertEquals(0, ((List<?>) stored().get("vodHistory")).size());
        assertTrue(TalvoLio.history.getLiveHistoryList().isEmpty());
    }

    @Test
    public void clearDataEmptiesCacheAndHistoryAndReloadsBothPages() {
        // Sign-in then stores an HTTP cache entry, so the later empty-cache check has something to
        // remove.
        AppSettings.customUserInfoEnabled = true; // its answer is kept in the HTTP cache
        StartTest.saveSignIn("ana", "senha1");
        start();
        TalvoLio.history.getVodHistoryList().add("Filme");
        // Checking each tab moves the pager there, and onPageShown triggers the live and VOD loads
        // because both caches start null.
        activity.typeOneTab.setChecked(true);
        activity.typeTwoTab.setChecked(true);
        waitUntil(() -> ConfigHolder.current != null && CacheStore.vodGroups != null);
        assertFalse(CacheManager.getInstance().entries.isEmpty());
        ((SettingFragment) activity.pageAdapter.settingPage).clearDataLayout.performClick();
        assertTrue(CacheManager.getInstance().entries.isEmpty());
        assertTrue(TalvoLio.history.getVodHistoryList().isEmpty());
        assertCleared();
        assertNull(ConfigHolder.current);
        assertNull(CacheStore.vodGroups);
        // The pages load again by themselves; the two live groups come from the panel data.
        waitUntil(() -> ConfigHolder.current != null && CacheStore.vodGroups != null);
        assertEquals(2, ((ListView) LiveFragment.entryView).getCount());
    }

    @Test
    public void historyShowsStoredListsNewestFirstAndItsPanelClearsThem() {
        FixedSizeList<String> live = new FixedSizeList<>(100);
        // 101 adds into a list of 100 leave "Canal 1" to "Canal 100".
        for (int i = 0; i <= 100; i++) {
            live.add("Canal " + i); // one past its max: the oldest goes
        }
        DiskCache cache = stored();
        cache.put("liveHistory", live, 3600);
        cache.flush();
        start();
        activity.thirdTab.setChecked(true);
        idle();
        HistoryFragment page = (HistoryFragment) activity.pageAdapter.getItem(2);
        assertEquals(100, page.liveRecycler.getAdapter().getItemCount());
        // Position 0 shows the last added entry, so the page lists newest first.
        assertEquals("Canal 100", title(page.liveRecycler, 0, com.prime.flix.R.id.history_title));
        assertEquals(View.GONE, page.livePlaceholder.getVisibility());
        // With no VOD history, its list is hidden and its placeholder shown.
        assertEquals(View.GONE, page.vodRecycler.getVisibility());
        assertEquals(View.VISIBLE, page.vodPlaceholder.getVisibility());
        page.historyLayout.performClick();
        assertCleared();
        // Leaving and returning runs onPageShown(2) again, which asks the history page to redraw
        // from the emptied lists.
        activity.settingTab.setChecked(true);
        activity.thirdTab.setChecked(true);
        idle();
        assertEquals(View.VISIBLE, page.livePlaceholder.getVisibility());
        assertEquals(View.GONE, page.liveRecycler.getVisibility());
    }

    @Test
    public void appsPageListsLaunchableAppsAndStartsTheChosenOne() {
        // A launcher activity registered with the shadow PackageManager, so the apps page has one
        // entry to list.
        ResolveInfo app = new ResolveInfo();
        app.nonLocalizedLabel = "Aplicativo X";
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.exemplo.tv";
        app.activityInfo.name = "com.exemplo.tv.Principal";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        start();
        // Index 3 of tabs is the apps tab, the same index as the page read below.
        activity.tabs[3].setChecked(true);
        AppsFragment page = (AppsFragment) activity.pageAdapter.getItem(3);
        waitUntil(() -> page.adapter.getItemCount() > 0);
        idle();
        assertEquals("Aplicativo X", title(page.appsRecycler, 0, com.prime.flix.R.id.app_label));
        page.appsRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking the row must start exactly the registered package and activity.
        assertEquals(new ComponentName("com.exemplo.tv", "com.exemplo.tv.Principal"),
                shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
