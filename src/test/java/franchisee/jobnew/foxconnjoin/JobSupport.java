package franchisee.jobnew.foxconnjoin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import franchisee.jobnew.foxconnjoin.backend.StubBackend;
import franchisee.jobnew.foxconnjoin.bean.UserBean;
import franchisee.jobnew.foxconnjoin.utils.UserInfoUtil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the job tests: the stub backend, a signed-in franchisee, and waiting for replies. */
public final class JobSupport {

    private JobSupport() {
    }

    /** Starts the stub backend with a fresh seed and points the app's HTTP traffic at it. */
    public static StubBackend backend() throws Exception {
        // Each call starts a new backend from a fresh seed. The caller owns it and must stop() it.
        return StubBackend.start().useAsProxy();
    }

    /** Stores the seeded franchisee as the signed-in user, as LoginAty does after a good code. */
    public static UserBean signIn(StubBackend backend) {
        // The seeded row is converted to a UserBean by going through JSON text. This needs a
        // franchisee "f1" in the seed; without it, find gives nothing and this line throws.
        UserBean user = JSON.parseObject(backend.find("franchisees", "franchiseeId", "f1").toJSONString(), UserBean.class);
        UserInfoUtil.saveUserBean(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper until the condition holds (replies arrive from SyncHttp's thread), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        // Wall-clock time is used, not looper time, because replies are produced on a real thread
        // that only real time advances.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs whatever is due on the main looper, which is where messages posted from the
                // HTTP thread are delivered.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result counts as not yet met.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // Sleeps briefly so the background thread gets time to answer.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, such as a missing view, fails at once and is
            // not retried.
            throw new AssertionError(e);
        }
        fail("condition not met in 10 s");
    }

    /** Lets the main looper's clock run on, e.g. through an animation. */
    public static void idleFor(long millis) {
        // Only the fake looper clock moves: delayed posts within this span run, and no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until a toast with this text has been shown. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits until the text view shows this text. */
    public static void waitForText(final Activity activity, final int id, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // If the id is missing or names a non-TextView, this throws, and the test fails
                // immediately through waitFor.
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /** Clicks the view with this id. */
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs the work the click posted, so callers can check its effects straight after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity this one started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Each call takes the intent off Robolectric's queue, so a second call returns the next
        // start, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
