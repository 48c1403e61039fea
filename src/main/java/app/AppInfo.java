/*
 * Collects the app's identity into static fields at startup: package name, label, and version name
 * and code from the package manager, plus a device id. The id is the platform's ANDROID_ID, else a
 * previously saved id, else a newly generated one that is then saved. init must run before
 * anything reads these fields.
 */
package app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.util.Preferences;

public class AppInfo {

    public static String packageName;
    public static String appName;
    public static String appVersion;
    public static String versionName;
    public static int versionCode;
    public static String deviceId;

    public static void init(Context context) {
        PackageManager pm = context.getPackageManager();
        packageName = context.getPackageName();
        appName = context.getApplicationInfo().loadLabel(pm).toString();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Copies versionName, which is still null if the package lookup above failed.
        appVersion = versionName;

        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.equals("")) {
            deviceId = Preferences.get(PrefKeys.DEVICE_ID, "");
        }
        if (deviceId.equals("")) {
            deviceId = Preferences.generateDeviceId();
            Preferences.put(PrefKeys.DEVICE_ID, deviceId);
        }
    }
}
