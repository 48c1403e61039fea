/*
 * Holds process-wide settings as mutable static fields with their starting values. These cover
 * service URLs, a username suffix, and feature flags for registration, login, custom user info,
 * the app grid, playback and menu items. Nothing here saves them, and any code may overwrite a
 * value at runtime.
 */
package app;

public class AppSettings {

    public static String registerUrl = "";
    public static String loginUrl = "";
    public static String usernameSuffix = "";
    public static String extraConfigValue = "";

    public static boolean migrateOldAccount = false;
    public static boolean registerEnabled = true;
    public static boolean loginOnly = false;
    public static boolean customUserInfoEnabled = false;
    public static String customUserInfoUrl = "http://localhost:18731/userinfo";

    public static int appGridSpanCount = 4;
    public static boolean loadAppList = true;
    public static boolean defaultAutoStart = false;
    public static boolean serverSelectable = true;
    public static int defaultPlayer = 0;
    public static boolean vodConnTypeEnabled = false;
    public static boolean showAboutUs = true;
    public static boolean deviceLoginEnabled = true;
    public static boolean servicePanelEnabled = true;
    public static boolean logoutEnabled = true;
}
