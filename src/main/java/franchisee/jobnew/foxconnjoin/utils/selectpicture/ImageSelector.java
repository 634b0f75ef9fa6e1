package franchisee.jobnew.foxconnjoin.utils.selectpicture;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Opens the multi-image picking screen; the chosen paths come back in onActivityResult.
 */
public class ImageSelector {

	public static void show(Activity activity, int requestCode, int maxCount) {
		Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
		// maxCount caps how many images the user can pick.
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * The picked paths, or null when there is no result (data is null on cancel).
	 */
	public static List<String> getImagePaths(Intent data) {
		if (data == null) {
			return null;
		}
		// May also be null when the result carries no path list.
		return data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
	}
}
