/*
 * Drives the app shell under Robolectric against the inherited stub backend: the main screen's
 * tabs and unread badge, the first back press, the version check at start and from settings,
 * routing of tapped push notifications, log out, and the forced re-login after the IM service
 * reports a sign-in elsewhere. Tests edit the backend's db (editions, sysNews) before or while a
 * screen runs, then wait for the screen to show the change. openPush and kickedOffline each return
 * the intent the app started, so a test can assert on it and build the next screen from it with
 * the same extras.
 */
package franchisee.jobnew.foxconnjoin.account;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.DaiFaHuoOrderDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.ErShouZhiJianAty;
import franchisee.jobnew.foxconnjoin.activity.LoginAty;
import franchisee.jobnew.foxconnjoin.activity.MainActivity;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiFaHuoDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyOrderDaiPingJiaDetailsAty;
import franchisee.jobnew.foxconnjoin.activity.MyQianbaoActivity;
import franchisee.jobnew.foxconnjoin.activity.SettingActivity;
import franchisee.jobnew.foxconnjoin.activity.YiDiDengLuAty;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;
import franchisee.jobnew.foxconnjoin.view.CommomDialog;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main tabs, update check, push, log out, forced re-login; push routing and the version rule. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends AccountJobs {

    /**
     * The dialog text both update checks must show in commom_content when the server's version
     * differs from the installed one.
     */
    private static final String NEW_VERSION = "发现新版本，请到安卓应用市场下载更新";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens a notification as JPush broadcasts it, and returns the screen started, or null. */
    private Intent openPush(String extras) {
        // The action and the app's package as category make the broadcast match the app's JPush
        // receiver; the JSON string in EXTRA is the payload it parses to pick a screen.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.EXTRA", extras);
        // A fixed id; the tests judge a push only by the screen it starts.
        push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
        app.sendBroadcast(push);
        // The receiver and the startActivity it makes run on the looper, so it is run before the
        // started intent is read.
        JobSupport.idleFor(10);
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // push started; null means the payload started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The editions row is read by the screens' version check; changing it mid-test affects the
     * next check, not one already answered.
     */
    private void setServerVersion(String version) {
        backend.db.getJSONObject("editions").put("franEdition", version);
    }

    @Test
    public void tabsUnreadBadgeAndFirstBack() {
        ActivityController<MainActivity> screen = launch(MainActivity.class);
        MainActivity main = screen.get();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.container);
        // The badge of the first tab appears only once the unread system news has arrived from the
        // backend.
        waitVisible(tabs.getChildAt(0).findViewById(R.id.iv_redpoint), true);

        // Each button must show the tab after the current one and hide the current one, so the
        // container's children are expected in the same order as these buttons.
        int[] buttons = {R.id.weixiu, R.id.gouwuche, R.id.mine};
        for (int i = 0; i < buttons.length; i++) {
            JobSupport.click(main, buttons[i]);
            assertTrue(tabs.getChildAt(i + 1).isShown());
            assertFalse(tabs.getChildAt(i).isShown());
        }
        View mine = tabs.getChildAt(3);
        waitVisible(mine.findViewById(R.id.iv_redpoint), true);
        // Marking every sysNews row read on the backend, then coming back to the screen, must
        // clear the mine tab's badge: the unread state is fetched again, not kept from the first
        // load.
        for (Object message : backend.db.getJSONArray("sysNews")) {
            ((JSONObject) message).put("isread", "1");
        }
        back(screen);
        waitVisible(mine.findViewById(R.id.iv_redpoint), false);

        // The second press within 1 s would end the process (ExitApplication.AppExit): only the first is made here.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Only the toast and a false return are expected from the first press; the activity stays
        // open.
        assertEquals("双击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void oneTabShownAfterRecreation() {
        ActivityController<MainActivity> screen = launch(MainActivity.class);
        // The mine tab is chosen before recreation, so the restored screen has a selection to
        // bring back.
        JobSupport.click(screen.get(), R.id.mine);
        screen.recreate();
        ViewGroup tabs = (ViewGroup) screen.get().findViewById(R.id.container);
        // All children are counted, not just the mine tab, so a restored tab left visible beside a
        // newly shown one fails with a count of 2.
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown += tabs.getChildAt(i).isShown() ? 1 : 0;
        }
        assertEquals("tabs shown", 1, shown);
    }

    @Test
    public void updateCheckOnStartAndFromSettings() {
        // With the server at 1.9 the start-up check offers the update, and its submit starts
        // ACTION_VIEW on the app's store page.
        setServerVersion("1.9");
        MainActivity main = launch(MainActivity.class).get();
        waitDialog(R.id.commom_content, NEW_VERSION).findViewById(R.id.commom_submit).performClick();
        Intent store = JobSupport.nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://sj.qq.com/myapp/detail.htm?apkName=franchisee.jobnew.foxconnjoin", store.getDataString());

        // At 1.8 the same check from settings reports the app as current, so 1.8 is the installed
        // version in these tests.
        setServerVersion("1.8");
        SettingActivity settings = launch(SettingActivity.class).get();
        JobSupport.click(settings, R.id.update);
        waitDialog(R.id.commom_content, "当前版本已为最新版");
    }

    @Test
    public void updateDialogOnAnyOtherVersionOnly() {
        // The backend's own version is left as it is here, and no update dialog may follow.
        launch(MainActivity.class);
        // MainActivity logs the installed version when the server's reply arrives.
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("versionName").isEmpty();
            }
        });
        // Checked only after the log entry: before the reply is handled, no dialog would prove
        // nothing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommomDialog);

        // 1.7 is lower than the installed 1.8 yet still raises the update dialog: any difference,
        // not only a higher number, counts as a new version.
        setServerVersion("1.7");
        SettingActivity settings = launch(SettingActivity.class).get();
        JobSupport.click(settings, R.id.update);
        waitDialog(R.id.commom_content, NEW_VERSION);
    }

    @Test
    public void pushOpensTheWallet() {
        // Key 19 routes to the wallet even with an empty value1.
        Intent wallet = openPush("{\"key\":\"19\",\"value1\":\"\"}");
        assertEquals(MyQianbaoActivity.class.getName(), wallet.getComponent().getClassName());
        // The intent is started from a receiver, not an activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((wallet.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MyQianbaoActivity screen = Robolectric.buildActivity(MyQianbaoActivity.class, wallet).setup().get();
        // The wallet built from the pushed intent loads its balance from the backend.
        JobSupport.waitForText(screen, R.id.jifennumber, "1280.00");
    }

    @Test
    public void pushRoutesByKeyAndAsksToSignIn() {
        // Each pair is a push key and the screen it must open; every push carries value1 o7.
        Object[][] routes = {{"18", ErShouZhiJianAty.class}, {"22", DaiFaHuoOrderDetailsAty.class},
                {"24", MyOrderDaiPingJiaDetailsAty.class}, {"26", MyOrderDaiFaHuoDetailsAty.class}, {"25", MainActivity.class}};
        for (Object[] route : routes) {
            Intent opened = openPush("{\"key\":\"" + route[0] + "\",\"value1\":\"o7\"}");
            assertEquals(((Class<?>) route[1]).getName(), opened.getComponent().getClassName());
            // Key 25 opens the main screen with the gouwuche extra, and that extra checks the
            // gouwuche tab's button; key 18 is not checked for an id; the other keys pass value1
            // on as aId.
            if (route[0].equals("25")) {
                assertEquals("gouwuche", opened.getStringExtra("gouwuche"));
                MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
                assertTrue(((RadioButton) main.findViewById(R.id.gouwuche)).isChecked());
            } else if (!route[0].equals("18")) {
                assertEquals("o7", opened.getStringExtra("aId"));
            }
        }
        // An unknown key and a payload that is not JSON must both start nothing.
        assertNull(openPush("{\"key\":\"99\"}"));
        assertNull(openPush("not json"));

        // With the stored user cleared, a push that would route to an order opens LoginAty instead
        // and shows the sign-in toast.
        UserInfoUtil.clearUserBean(app);
        Intent login = openPush("{\"key\":\"22\",\"value1\":\"o7\"}");
        assertEquals(LoginAty.class.getName(), login.getComponent().getClassName());
        assertEquals("亲，请先登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOut() {
        SettingActivity settings = launch(SettingActivity.class).get();
        JobSupport.click(settings, R.id.exit);
        // The exit button opens a confirm dialog; its queding button does the log out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.queding).performClick();
        // Log out clears the stored franchiseeId, starts LoginAty, finishes settings and dismisses
        // the dialog.
        assertNull(UserInfoUtil.getUserBean(app).franchiseeId);
        assertEquals(LoginAty.class.getName(), JobSupport.nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(confirm.isShowing());
    }

    @Test
    public void forcedReLogin() {
        YiDiDengLuAty notice = kickedOffline();
        // A full back press, down then up, must not close the notice: the user has to pick one of
        // its buttons.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isFinishing());
        // queding clears the session, starts LoginAty and finishes the notice.
        JobSupport.click(notice, R.id.queding);
        assertNull(UserInfoUtil.getUserBean(app).franchiseeId);
        assertEquals(LoginAty.class.getName(), JobSupport.nextStarted(notice).getComponent().getClassName());
        assertTrue(notice.isFinishing());

        // 取消 clears the session too, then ends the process (ExitApplication.AppExit), which is refused here.
        JobSupport.signIn(backend);
        YiDiDengLuAty again = kickedOffline();
        // Every permission is allowed except exit, which throws, so System.exit from the 取消 path
        // cannot end the test process.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            JobSupport.click(again, R.id.quxiao);
        } finally {
            // Removed in finally so later tests run without it even if the click throws.
            System.setSecurityManager(null);
        }
        // Only what the app does before the refused exit can be checked here.
        assertNull(UserInfoUtil.getUserBean(app).franchiseeId);
        assertTrue(again.isFinishing());
    }

    /** The IM service reports the account signed in on another device; answers the screen the app opens for it. */
    private YiDiDengLuAty kickedOffline() {
        // The app answers this status by starting YiDiDengLuAty; its intent is taken from the
        // start queue and used to build that screen, so the notice runs with the extras the app
        // gave it.
        RongIM.reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YiDiDengLuAty.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(YiDiDengLuAty.class, started).setup().get();
    }
}
