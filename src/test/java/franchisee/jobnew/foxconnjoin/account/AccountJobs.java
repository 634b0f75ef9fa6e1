/*
 * Base class for the account, message and settings job tests. Before each test it starts the stub
 * backend as the proxy and stores the seeded franchisee f1 as the signed-in user; after each test
 * it stops the backend. launch and follow open screens through their full start-up lifecycle, and
 * back replays the callbacks a screen gets when the screen above it closes. The wait helpers go
 * through JobSupport.waitFor, which idles the main looper until a view, list or dialog matches.
 * row(table, id) reads the backend's store directly, so a test can check what a screen wrote.
 */
package franchisee.jobnew.foxconnjoin.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.JobSupport;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The steps the account, message and settings job tests share: a signed-in franchisee against the stub backend. */
abstract class AccountJobs {

    /**
     * Package-private so that subclasses can seed or inspect backend.db directly.
     */
    StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = JobSupport.backend();
        // Must run after the backend is up, because signIn reads the franchisee f1 from it.
        JobSupport.signIn(backend);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    static <T extends Activity> ActivityController<T> launch(Class<T> screen) {
        // setup() takes the activity through create, start, resume and visible, so the requests
        // made on start-up have already been sent when this returns.
        return Robolectric.buildActivity(screen).setup();
    }

    /** Opens the screen the activity started last, after checking it is that screen. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> screen) {
        Intent next = JobSupport.nextStarted(from);
        // Fails unless the last started screen is the expected one; the intent is passed on so its
        // extras reach the new screen.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Back on a screen after the one it opened closes. */
    static void back(ActivityController<?> screen) {
        // This is the callback order an activity gets when the screen it opened finishes, so any
        // reload in onRestart, onStart or onResume runs.
        screen.pause().stop().restart().start().resume();
    }

    static void assertOpens(Activity from, int id, Class<?> screen) {
        JobSupport.click(from, id);
        // nextStarted takes the intent off the queue, so each call checks only the screen opened
        // by this click.
        assertEquals(screen.getName(), JobSupport.nextStarted(from).getComponent().getClassName());
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitVisible(final View view, final boolean visible) {
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passing false also matches INVISIBLE as well as GONE.
                return (view.getVisibility() == View.VISIBLE) == visible;
            }
        });
    }

    /** Waits until the list shows this many rows (its header and footer aside). */
    static void waitRows(final ListView list, final int rows) {
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter's count includes the list's header and footer views. For example,
                // one header, one footer and 2 data rows give a count of 4, and 4 - 1 - 1 = 2.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** The laid-out view of a data row. */
    static View row(ListView list, int index) {
        // A ListView creates its child views only when laid out, so it is measured and laid out at
        // 1080x4000 px first. Child indexes start at the first visible position, which is why
        // headers and that position are allowed for. For example, data row 0 with one header and
        // first visible position 0 is child 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** Waits for a dialog showing this text and answers it. */
    static Dialog waitDialog(final int textId, final String text) {
        JobSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Checks that the dialog is showing and has the text id before reading it, so an
                // older dialog without that view does not throw.
                return d != null && d.isShowing() && d.findViewById(textId) != null && text.equals(text(d.getWindow().getDecorView(), textId));
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static PopupWindow latestPopup() {
        // Null until some popup window has been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    JSONObject row(String table, String id) {
        // Matches on the id column; a null result is how the tests confirm a row was deleted.
        return backend.find(table, "id", id);
    }
}
