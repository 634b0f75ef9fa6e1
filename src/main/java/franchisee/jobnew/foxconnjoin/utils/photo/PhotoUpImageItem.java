package franchisee.jobnew.foxconnjoin.utils.photo;

import java.io.Serializable;

/**
 * One image of the device's media store.
 */
public class PhotoUpImageItem implements Serializable {

	/**
	 * Set once at construction; there is no setter.
	 */
	private String imagePath;

	public PhotoUpImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * Absolute file path of the image.
	 */
	public String getImagePath() {
		return imagePath;
	}
}
