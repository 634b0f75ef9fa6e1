package franchisee.jobnew.foxconnjoin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import franchisee.jobnew.foxconnjoin.activity.WelcomeAty;
import franchisee.jobnew.foxconnjoin.backend.StubBackend;

/**
 * The start: the app is hosted by Android, here by Robolectric. Starts the stub backend, runs the launcher WelcomeAty
 * through its splash to the next screen, prints what that screen shows and saves a picture of it as
 * target/start-&lt;screen&gt;.png. Its name is kept out of surefire's test patterns, so the
 * suite doesn't run it; run it alone with
 * {@code mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubBackend backend = JobSupport.backend();
        try {
            System.out.println("stub backend on 127.0.0.1:" + backend.port());
            WelcomeAty welcome = Robolectric.buildActivity(WelcomeAty.class).setup().get();
            // Runs the looper's clock 2.5 s on so the splash's timed step can start the next
            // screen. If the wait is shorter than the splash, nextStarted returns null and the
            // check below fails.
            JobSupport.idleFor(2500);
            Intent next = JobSupport.nextStarted(welcome);
            if (next == null) {
                throw new AssertionError("the splash opened no screen");
            }
            // Robolectric only records a started intent and never launches it. So the screen is
            // built here from the intent's class name, and the intent is passed so its extras
            // reach it.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Gives the new screen's posted and delayed first work 500 ms of looper time before
            // its views are read.
            JobSupport.idleFor(500);
            String name = screen.getClass().getSimpleName();
            System.out.println("splash -> " + name + " shows:");
            print(screen.getWindow().getDecorView());

            View decor = screen.getWindow().getDecorView();
            // The decor's size comes from setup's layout under the qualifiers above: 360x640 dp at
            // xhdpi, which is 720x1280 px. A zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory. The target directory must already
            // exist, or FileOutputStream throws.
            File png = new File("target", "start-" + name + ".png");
            OutputStream out = new FileOutputStream(png);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            System.out.println("picture: " + png.getAbsolutePath());
        } finally {
            // Stopped in finally so that a failed step still releases the backend.
            backend.stop();
        }
    }

    /** Prints the text (or, when empty, the hint) of each visible text view, in tree order. */
    private static void print(View view) {
        // A view that is not visible hides its whole subtree, so the walk stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            // Empty text with a null hint prints nothing.
            if (text.getText().length() > 0) {
                System.out.println("  " + kind + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  " + kind + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
