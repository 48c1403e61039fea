/*
 * Keeps the last VOD group list in memory; clear drops it.
 */
package app.session;

public class CacheStore {
    public static Object vodGroups;

    public static void clear() {
        vodGroups = null;
    }
}
