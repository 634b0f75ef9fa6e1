/*
 * Keeps two registries of activities and can shut the whole app down. Activities added through
 * addActivity are held weakly, and exitActivity only clears those references. Activities added
 * through addActivityLx are held strongly, so exitLx can call finish on each one. AppExit runs the
 * analytics shutdown, then both cleanups, then kills this package's background processes, and
 * finally exits the JVM.
 */
package franchisee.jobnew.foxconnjoin.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ExitApplication extends Application {
    /**
     * Holds strong references, and entries are never removed, so getActivitySize counts every
     * activity ever added.
     */
    private List<Activity> mListlx = new LinkedList();
    private LinkedList<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();
    private static ExitApplication instance;

    //单例模式中获取唯一的ExitApplication实例
    public static ExitApplication getInstance() {
        // The instance is created with new on the first call, and later calls return that same
        // object.
        if(null == instance) {
            instance = new ExitApplication();
        }
        return instance;
    }

    //添加Activity到容器中
    public void addActivity(Activity activity)  {
        activityList.add(new WeakReference<Activity>(activity));
    }

    //清除所有Activity的弱引用
    public void exitActivity() {
        try {
            for (WeakReference<Activity> activity : activityList) {

                if (null != activity) {
                    // Clearing drops only the reference; the activity itself is not finished.
                    activity.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 添加Activity到待finish的列表中
     */
    public void addActivityLx(Activity activity) {
        mListlx.add(activity);
    }

    public void exitLx() {
        try {
            for (Activity activity : mListlx) {
                if (null != activity) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void AppExit(Context context) {
        try {
            MobclickAgent.onKillProcess(context);
            exitActivity();
            exitLx();
            ActivityManager activityMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            // Must run last, since exit(0) ends the process; an exception in any earlier step
            // skips it.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getActivitySize() {
        return mListlx != null ? mListlx.size() : 0;
    }
}
