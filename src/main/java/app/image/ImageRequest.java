/*
 * Mutable holder for one image's URL, its encryption and cache flags, and the bitmap set once it
 * is loaded.
 */
package app.image;

import android.graphics.Bitmap;

public class ImageRequest {
	public boolean needEncrypt;
	public boolean needCache;
	public String imageURL;
	public Bitmap bitmap;

   /**
    * The single-argument form turns encryption on and caching off.
    */
   public ImageRequest(String imageURL) {
        this(imageURL, true, false);
    }
	public Bitmap getImage() {
		return bitmap;
	}

	public String getImageURL() {
		return imageURL;
	}


	public boolean isNeedEncrypt() {
		return needEncrypt;
	}

	public boolean needCache() {
		return needCache;
	}

	public void setImage(Bitmap iamge) {
		this.bitmap = iamge;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setNeedCache(boolean needCache) {
		this.needCache = needCache;
	}

	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}

	/**
	 * Arguments come in the order URL, encrypt, cache; crypt sets needEncrypt.
	 */
	public ImageRequest(String requestURL, boolean crypt, boolean needCache) {
		this.imageURL = requestURL;
		this.needCache = needCache;
		this.needEncrypt = crypt;
	}
}
