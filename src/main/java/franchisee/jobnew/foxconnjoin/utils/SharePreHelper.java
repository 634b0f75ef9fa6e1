/*
 * Single shared wrapper around the "SHAREPRE" preferences file that stores strings and booleans
 * under keys the caller chooses.
 */
package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide key/value settings. init is called once by App.onCreate with the application context.
 */
public class SharePreHelper {

	private static SharePreHelper instance;
	private SharedPreferences settings;

	private SharePreHelper(Context context) {
		settings = context.getSharedPreferences("SHAREPRE", Context.MODE_PRIVATE);
	}

	/**
	 * Each call replaces the instance. getIns returns null until init has run, so calling a method
	 * on its result before then throws a NullPointerException.
	 */
	public static void init(Context context) {
		instance = new SharePreHelper(context.getApplicationContext());
	}

	public static SharePreHelper getIns() {
		return instance;
	}

	public void saveShrepreValue(String key, String value) {
		// commit writes to disk synchronously and blocks the calling thread until the write
		// finishes.
		settings.edit().putString(key, value).commit();
	}

	public String getShrepreValue(String key, String def) {
		return settings.getString(key, def);
	}

	public void saveShrepreValue(String key, boolean value) {
		settings.edit().putBoolean(key, value).commit();
	}

	/**
	 * Using this boolean getter on a key that was stored as a string throws ClassCastException.
	 */
	public boolean getShrepreValue(String key, boolean def) {
		return settings.getBoolean(key, def);
	}
}
