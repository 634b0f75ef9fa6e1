/*
 * Wraps two SharedPreferences files: "VIDEO" holds a boolean under "setSave", and "ZONGJIA" holds
 * a float under "ZongJia". Each call opens its file by name, so instances share no state beyond
 * the Context.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private Context context;

	public PreferenceUtils(Context context) {
		this.context = context;
	}
	public void putSaveVideo(boolean video) {
		SharedPreferences settings = context.getSharedPreferences("VIDEO",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("setSave", video);
		// commit writes synchronously on the calling thread, and its success result is ignored.
		editor.commit();
	}
	public boolean getSaveVideo() {
		SharedPreferences settings = context.getSharedPreferences(
				"VIDEO", Context.MODE_PRIVATE);
		// Returns false until putSaveVideo has been called.
		return settings.getBoolean("setSave", false);
	}

	public void putZongJia(float money) {
		SharedPreferences settings = context.getSharedPreferences("ZONGJIA",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("ZongJia", money);
		editor.commit();
	}
	public float getZongJia() {
		SharedPreferences settings = context.getSharedPreferences(
				"ZONGJIA", Context.MODE_PRIVATE);
		// Returns 0f until putZongJia has stored a value.
		return settings.getFloat("ZongJia", 0f);
	}
}
