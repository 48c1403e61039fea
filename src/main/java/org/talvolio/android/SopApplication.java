/*
 * Keeps the running Application object in a static field so that code without a Context can reach
 * the application context.
 */
package org.talvolio.android;

import android.app.Application;
import android.content.Context;

public class SopApplication extends Application {
    public static SopApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
