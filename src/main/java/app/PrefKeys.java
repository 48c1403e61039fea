/*
 * Shared preference key names, a media type enum and page indexes.
 */
package app;

public class PrefKeys {

    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String USERNAME = "USERNAME";
    public static final String PASSWORD = "PASSWORD";
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String LOGIN_CODE = "LOGIN_CODE";

    public enum MediaType {
        BSLIVE,
        BSVOD,
    }

    public static final Integer[] USER_PAGES = {0, 1};

    /**
     * These are positions in MainPagerAdapter's page list: 4 is UserFragment and 5 is
     * SettingFragment.
     */
    public static final int loginPageIndex = 4;
    public static final int settingPageIndex = 5;
}
