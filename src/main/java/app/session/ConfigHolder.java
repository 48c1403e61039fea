/*
 * Holds the last live group list in memory; reset drops it.
 */
package app.session;

public class ConfigHolder {
    public static Object current;

    public static void reset() {
        current = null;
    }
}
