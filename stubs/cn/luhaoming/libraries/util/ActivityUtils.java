/*
 * Stand-in for the maker's base library cn.luhaoming.libraries (not served): ActivityUtils, starting and
 * finishing screens.
 */
package cn.luhaoming.libraries.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityUtils {

    /**
     * True for a null, finishing or destroyed activity.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isFinishing(activity);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> cls) {
        if (!isFinishing(activity)) {
            activity.startActivity(new Intent(activity, cls));
        }
    }

    public static void startActivity(Activity activity, String packageName, String className) {
        if (!isFinishing(activity)) {
            activity.startActivity(new Intent().setClassName(packageName, className));
        }
    }

    public static void finish(Activity activity) {
        if (!isFinishing(activity)) {
            activity.finish();
        }
    }
}
