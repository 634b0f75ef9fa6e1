// Stand-in for support-v4 r7's android.support.v4.app.ActivityCompat (project classes come first
// on the classpath): keeps r7's two methods with the same behaviour and adds
// checkSelfPermission(Context, String), which r7 lacks and ToushuActivity calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;

public class ActivityCompat {

    public static boolean invalidateOptionsMenu(Activity activity) {
        if (Build.VERSION.SDK_INT >= 11) {
            activity.invalidateOptionsMenu();
            return true;
        }
        return false;
    }

    public static boolean startActivities(Activity activity, Intent[] intents) {
        if (Build.VERSION.SDK_INT >= 11) {
            activity.startActivities(intents);
            return true;
        }
        return false;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
