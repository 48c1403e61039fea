/*
 * One launchable app: its label, package, icon and launch intent.
 */
package app.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class AppItem {
    public String label;
    public String packageName;
    public Drawable icon;
    public Intent intent;
}
