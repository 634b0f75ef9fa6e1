/*
 * Covers the message centre, the message lists and their detail screens, logistics tracking, cache
 * clearing, the settings pages and feedback, all run as the franchisee AccountJobs signs in. Each
 * test acts through clicks, list taps and popup items, then waits on the screen or on backend
 * rows. Replies come from the HTTP thread and only take effect once the main looper runs, which is
 * why the tests wait rather than check at once. Where a screen only calls the backend, as for read
 * marks, deletes and feedback, the backend's store is checked as well as the screen.
 */
package franchisee.jobnew.foxconnjoin.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.R;
import franchisee.jobnew.foxconnjoin.activity.AboutActivity;
import franchisee.jobnew.foxconnjoin.activity.CheckWuliuInfoActivity;
import franchisee.jobnew.foxconnjoin.activity.FeedBackActivity;
import franchisee.jobnew.foxconnjoin.activity.MessageActivity;
import franchisee.jobnew.foxconnjoin.activity.PrivacyStatementAty;
import franchisee.jobnew.foxconnjoin.activity.SettingActivity;
import franchisee.jobnew.foxconnjoin.activity.SystemMessageActivity;
import franchisee.jobnew.foxconnjoin.activity.SystemMessageDetailActivity;
import franchisee.jobnew.foxconnjoin.activity.TongzhiMessageActivity;
import franchisee.jobnew.foxconnjoin.activity.UseHelpActivity;
import franchisee.jobnew.foxconnjoin.activity.WuliuMessageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Message centre, message lists, clear the cache, settings pages, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingJobsTest extends AccountJobs {

    /**
     * Polls the sysNews row until isread is "1", the mark the backend sets when a message is
     * opened.
     */
    private void waitRead(final String id) {
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(row("sysNews", id).getString("isread"));
            }
        });
    }

    private static void tap(ListView list, int index) {
        // The item position counts header views, so with one header data row 0 is position 1.
        // row() supplies a laid-out view, so the listener receives a real row.
        list.performItemClick(row(list, index), index + list.getHeaderViewsCount(), 0);
    }

    private static void waitShows(final Activity page, final int id, final String text) {
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Uses contains, so a page that adds text around the expected line still passes.
                return text(page.getWindow().getDecorView(), id).contains(text);
            }
        });
    }

    @Test
    public void messageCentreRedPoints() {
        // The controller is kept so that back() can replay the return to the centre later.
        ActivityController<MessageActivity> screen = launch(MessageActivity.class);
        MessageActivity centre = screen.get();
        // All three red dots show at first because the seeded messages include unread ones of each
        // kind.
        waitVisible(centre.findViewById(R.id.redPoint1), true);
        waitVisible(centre.findViewById(R.id.redPoint2), true);
        waitVisible(centre.findViewById(R.id.redPoint3), true);
        // Keeps the conversation fragment from the first load, so that after the return the test
        // can check it was removed rather than covered by another.
        Fragment conversations = centre.getSupportFragmentManager().findFragmentById(R.id.rong_content);

        JobSupport.click(centre, R.id.tongzhimessage);
        TongzhiMessageActivity notices = follow(centre, TongzhiMessageActivity.class).get();
        ListView list = (ListView) notices.findViewById(R.id.xlist_view);
        waitRows(list, 1);
        tap(list, 0);
        // Tapping the one notice marks it, n3, as read in the backend.
        waitRead("n3");
        // After the return the centre reloads: the notice dot (redPoint2) hides while redPoint1
        // stays visible.
        back(screen);
        waitVisible(centre.findViewById(R.id.redPoint2), false);
        // Back on the centre its conversation list is replaced, not piled on.
        assertFalse("the earlier conversation list is still added", conversations.isAdded());
        assertTrue(centre.getSupportFragmentManager().findFragmentById(R.id.rong_content).isAdded());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.redPoint1).getVisibility());
        assertOpens(centre, R.id.wuliu, WuliuMessageActivity.class);
        assertOpens(centre, R.id.systemmessage, SystemMessageActivity.class);
    }

    @Test
    public void messageListsReadDeleteDetailTracking() {
        SystemMessageActivity system = launch(SystemMessageActivity.class).get();
        ListView list = (ListView) system.findViewById(R.id.xlist_view);
        // Two system messages are seeded, n1 and n2, and n1 is listed first.
        waitRows(list, 2);
        assertEquals("系统升级通知", text(row(list, 0), R.id.neirong));
        tap(list, 0);
        SystemMessageDetailActivity detail = follow(system, SystemMessageDetailActivity.class).get();
        JobSupport.waitForText(detail, R.id.tv_title, "系统升级通知");
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tv_content).contains("本周六凌晨系统升级。"));
        // Checked without waiting: the detail has already shown its text, so the read mark was
        // already stored.
        assertEquals("1", row("sysNews", "n1").getString("isread"));

        // Position 2 is data row 1 plus one header; the long click opens a popup menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 2, 0);
        PopupWindow menu = latestPopup();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        JobSupport.waitForToast("删除成功");
        waitRows(list, 1);
        // The deleted message is gone from the backend store, not just from the list.
        assertNull(row("sysNews", "n2"));

        WuliuMessageActivity logistics = launch(WuliuMessageActivity.class).get();
        list = (ListView) logistics.findViewById(R.id.xlist_view);
        waitRows(list, 1);
        assertEquals("您的配件订单已发货", text(row(list, 0), R.id.neirong));
        tap(list, 0);
        // A logistics message opens the tracking screen with the waybill and the courier as
        // extras, and marks the message n4 as read.
        Intent tracking = JobSupport.nextStarted(logistics);
        assertEquals(CheckWuliuInfoActivity.class.getName(), tracking.getComponent().getClassName());
        assertEquals("SF1234567890", tracking.getStringExtra("expressId"));
        assertEquals("顺丰", tracking.getStringExtra("company"));
        waitRead("n4");
    }

    @Test
    public void trackingLoadsTheNextEventsOnce() {
        // Pads the waybill's seeded event list to at least 12 entries with placeholder events, so
        // that a second page exists, and records the first 12 contexts in order. For example, with
        // 3 seeded events, entries 3 to 11 are added.
        JSONArray events = backend.find("trackings", "waybill", "SF1001234567").getJSONArray("data");
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            if (i >= events.size()) {
                JSONObject event = new JSONObject();
                event.put("context", "途经站点 " + i);
                events.add(event);
            }
            expected.add(events.getJSONObject(i).getString("context"));
        }
        CheckWuliuInfoActivity tracking = Robolectric.buildActivity(CheckWuliuInfoActivity.class,
                new Intent().putExtra("expressId", "SF1001234567").putExtra("company", "顺丰速运")).setup().get();
        final ListView list = (ListView) tracking.findViewById(R.id.xlist_view);
        // The first page shows 10 rows; the adapter view at position 11, past those rows, is
        // clicked to ask for more.
        waitRows(list, 10);
        list.getAdapter().getView(11, null, list).performClick();
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until more than ten data rows are listed.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 10;
            }
        });
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            shown.add(text(row(list, i), R.id.title));
        }
        // The 12 events must appear once each and in order; a page loaded twice or out of order
        // would make the lists differ.
        assertEquals(expected, shown);
    }

    @Test
    public void clearTheCache() throws Exception {
        // 2048 bytes written into an img folder under the cache dir make the shown cache size
        // non-zero.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = launch(SettingActivity.class).get();
        assertFalse("0B".equals(text(settings.getWindow().getDecorView(), R.id.huncunsize)));
        JobSupport.click(settings, R.id.clearhuancun);
        // The cache is cleared during the click itself: the file is gone and the size reads 0B
        // with no wait.
        assertFalse(junk.exists());
        assertEquals("0B", text(settings.getWindow().getDecorView(), R.id.huncunsize));
        // A popup confirms the clear; after 2 s of main-looper time it has closed.
        PopupWindow done = latestPopup();
        assertTrue(done.isShowing());
        JobSupport.idleFor(2000);
        assertFalse(done.isShowing());
    }

    @Test
    public void settingsHelpAboutPrivacy() {
        SettingActivity settings = launch(SettingActivity.class).get();
        // Each assertOpens takes its own intent off the queue, so the four checks don't see each
        // other's screens.
        assertOpens(settings, R.id.usehelp, UseHelpActivity.class);
        assertOpens(settings, R.id.about, AboutActivity.class);
        assertOpens(settings, R.id.yinsi, PrivacyStatementAty.class);
        assertOpens(settings, R.id.feedback, FeedBackActivity.class);

        UseHelpActivity help = launch(UseHelpActivity.class).get();
        waitShows(help, R.id.tv_usehelp, "认证：在首页点“旧物质检”开始。");
        // The help page hides its title view.
        assertEquals(View.GONE, help.findViewById(R.id.tv_title).getVisibility());
        waitShows(launch(AboutActivity.class).get(), R.id.guanyu, "加盟商平台 v1.8");
        waitShows(launch(PrivacyStatementAty.class).get(), R.id.guanyu, "我们只为交易使用您的信息。");
    }

    @Test
    public void sendFeedback() {
        FeedBackActivity feedback = launch(FeedBackActivity.class).get();
        type(feedback, R.id.content, "希望增加夜间模式");
        JobSupport.click(feedback, R.id.queren);
        JobSupport.waitForToast("感谢您的反馈");
        assertTrue(feedback.isFinishing());
        // The feedback is stored as the first row of feedbacks, with the typed content and the
        // source "jms".
        JSONObject kept = backend.db.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("希望增加夜间模式", kept.getString("content"));
        assertEquals("jms", kept.getString("source"));
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedBackActivity feedback = launch(FeedBackActivity.class).get();
        JobSupport.click(feedback, R.id.queren);
        // Sending with no content shows a toast, leaves the screen open and stores no feedback
        // row.
        JobSupport.waitForToast("请填写反馈内容");
        assertFalse(feedback.isFinishing());
        assertTrue(backend.db.getJSONArray("feedbacks").isEmpty());
    }
}
