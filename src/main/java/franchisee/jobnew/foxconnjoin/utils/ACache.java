package franchisee.jobnew.foxconnjoin.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Disk cache keyed by string, one file per key under the app's cache directory. Methods are
 * synchronized on the one shared instance, so worker threads may use it too.
 */
public class ACache {

	private static ACache instance;
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized ACache get(Context context) {
		if (instance == null) {
			// Built from the first caller's context. Only its cache directory is kept, not the
			// context.
			instance = new ACache(new File(context.getCacheDir(), "ACache"));
		}
		return instance;
	}

	private File file(String key) {
		// Calling mkdirs on every access recreates the directory after
		// DataCleanManager.clearAllCache has removed it.
		cacheDir.mkdirs();
		// Keys map to files by hashCode, so keys with equal hash codes share one file.
		return new File(cacheDir, key.hashCode() + "");
	}

	public void put(String key, String value) {
		// Goes through the synchronized overload. A String is Serializable, so this cast always
		// holds.
		put(key, (Serializable) value);
	}

	public synchronized void put(String key, Serializable value) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The cached string, or null when the key is absent.
	 */
	public String getAsString(String key) {
		Object value = getAsObject(key);
		// A stored object that is not a String also yields null here.
		return value instanceof String ? (String) value : null;
	}

	/**
	 * The cached object, or null when the key is absent.
	 */
	public synchronized Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		// False when the key was never stored.
		return file(key).delete();
	}
}
