// Small working replacement for multi-image-selector's MultiImageSelector (me.nereo): starts
// MultiImageSelectorActivity for a result; the picked paths come back under EXTRA_RESULT.
// Only the chained calls the app makes.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MultiImageSelector {

    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private int maxCount = 9;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** The picking screen here has no camera entry, so this changes nothing. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    /** Picking several images is the only mode here. */
    public MultiImageSelector multi() {
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        activity.startActivityForResult(intent, requestCode);
    }
}
