/*
 * Queries external image rows newest first, groups their file paths by bucket id in first-seen
 * order, and delivers the buckets to a listener. Callers get a helper, call init and set the
 * listener before execute, because doInBackground reads the context and onPostExecute reads the
 * listener.
 */
package franchisee.jobnew.foxconnjoin.utils.photo;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from the media store, grouped by album, off the main thread; the
 * albums are handed to GetAlbumList on the main thread. An AsyncTask runs once, so getHelper
 * returns a new helper each time.
 */
public class PhotoUpAlbumHelper extends AsyncTask<Object, Object, List<PhotoUpImageBucket>> {

	private Context context;
	private GetAlbumList getAlbumList;

	public static PhotoUpAlbumHelper getHelper() {
		return new PhotoUpAlbumHelper();
	}

	public void init(Context context) {
		// The application context is stored, so the running task holds no reference to an
		// Activity.
		this.context = context.getApplicationContext();
	}

	public void setGetAlbumList(GetAlbumList getAlbumList) {
		this.getAlbumList = getAlbumList;
	}

	@Override
	protected List<PhotoUpImageBucket> doInBackground(Object... params) {
		// LinkedHashMap keeps buckets in first-seen order. Because rows arrive newest first, the
		// album with the most recent image comes first, and the images inside each album are also
		// newest first.
		Map<String, PhotoUpImageBucket> buckets = new LinkedHashMap<String, PhotoUpImageBucket>();
		String[] columns = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA };
		// A null cursor leaves the map empty, so the listener gets an empty list, not null.
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column indexes follow the columns array: 0 is BUCKET_ID and 1 is DATA, the file
				// path.
				String bucketId = cursor.getString(0);
				PhotoUpImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new PhotoUpImageBucket();
					buckets.put(bucketId, bucket);
				}
				bucket.imageList.add(new PhotoUpImageItem(cursor.getString(1)));
			}
			cursor.close();
		}
		return new ArrayList<PhotoUpImageBucket>(buckets.values());
	}

	@Override
	protected void onPostExecute(List<PhotoUpImageBucket> list) {
		// With no listener set, the result is dropped.
		if (getAlbumList != null) {
			getAlbumList.getAlbumList(list);
		}
	}

	public interface GetAlbumList {
		void getAlbumList(List<PhotoUpImageBucket> list);
	}
}
