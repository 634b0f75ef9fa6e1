package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; callable from any thread (off the main thread the toast is posted to it).
 */
public class T {

	public static void showShort(Context context, String message) {
		show(context, message, Toast.LENGTH_SHORT);
	}

	public static void show(final Context context, final String message, final int duration) {
		// This compares loopers, not threads. A worker without a Looper has myLooper() null and
		// takes the post branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, message, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, message, duration).show();
				}
			});
		}
	}
}
