package franchisee.jobnew.foxconnjoin.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import franchisee.jobnew.foxconnjoin.activity.YiDiDengLuAty;
import franchisee.jobnew.foxconnjoin.utils.SharePreHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * The application object (the manifest's android:name). The IM and push services are set up in
 * the main process only; the IM service's report of a sign-in elsewhere opens YiDiDengLuAty.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process of the app, before the main-process check.
        SharePreHelper.init(this);
        // Application.onCreate runs once per process; only the main process, named after the
        // package, sets up IM and push. If the process name is not found, setup is skipped.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            // The account signed in on another device: the forced re-login screen opens.
            RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(ConnectionStatus status) {
                    if (status == ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                        // NEW_TASK is required because the activity is started from the
                        // application context, not from an activity.
                        startActivity(new Intent(getApplicationContext(), YiDiDengLuAty.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            JPushInterface.init(this);
        }
    }

    /**
     * Name of the process this code runs in, or null when it is not found.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Linear scan for this pid over the running processes of the app.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
