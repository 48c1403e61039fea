/*
 * Holds the live and VOD watch history as shared static lists, capped at 100 and 1000 entries.
 */
package app.session;

import app.util.FixedSizeList;

import org.talvolio.android.TalvoLio;

public class HistoryStore {

    public final static String TAG = "BSHistory";

    public static FixedSizeList<String> liveHistory;

    public static FixedSizeList<String> vodHistory;

    /**
     * Each construction reloads both static lists from TalvoLio.cache and replaces whatever an
     * earlier instance held. A null result from the cache starts an empty list instead.
     */
    @SuppressWarnings("unchecked")
    public HistoryStore() {
        liveHistory = (FixedSizeList<String>) TalvoLio.cache.get("liveHistory");
        if (liveHistory == null) {
            liveHistory = new FixedSizeList<>(100);
        }
        vodHistory = (FixedSizeList<String>) TalvoLio.cache.get("vodHistory");
        if (vodHistory == null) {
            vodHistory = new FixedSizeList<>(1000);
        }
    }

    public FixedSizeList<String> getLiveHistoryList() {
        return liveHistory;
    }

    public FixedSizeList<String> getVodHistoryList() {
        return vodHistory;
    }
}
