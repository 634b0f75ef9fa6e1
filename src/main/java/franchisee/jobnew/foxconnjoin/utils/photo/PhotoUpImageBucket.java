package franchisee.jobnew.foxconnjoin.utils.photo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One album (media-store bucket) and its images.
 */
public class PhotoUpImageBucket implements Serializable {

	/**
	 * Starts empty, so it is never null at creation. The helper appends images newest first.
	 */
	public List<PhotoUpImageItem> imageList = new ArrayList<PhotoUpImageItem>();
}
