/*
 * Keeps decoded bitmaps in memory under weak references, and on a miss decodes the file whose path
 * is the key. Request-based lookups first turn the image URL into a local file path, so memory and
 * disk share one key. Building an instance also deletes temp image files not modified within the
 * expiry window. Every read and write of the map is synchronized on the map itself.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.common.helper.AppFileUtils;
import app.common.helper.ImageUtils;
import app.media.upload.ServerConfig;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class ImageCache {
	/**
	 * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits the int
	 * arithmetic done before widening to long.
	 */
	public static final long EXPIRE_DURATION = 7 * 24 * 60 * 60 * 1000;
	public static final String IMAGE_FILE_FORMAT = "%X_%d.%s";
	/**
	 * Values are weak, so the garbage collector may clear an entry's bitmap at any time; a cleared
	 * entry counts as a miss.
	 */
	public LinkedHashMap<String, WeakReference<Bitmap>> bitmapCache;

	public ImageCache() {
		bitmapCache = new LinkedHashMap<String, WeakReference<Bitmap>>();
		clearExpiredFiles();
	}

	private void clearExpiredFiles() {
		File dir = AppFileUtils.getTempImagePath();
		dir.mkdirs();
		long expireBefore = System.currentTimeMillis() - EXPIRE_DURATION;

		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.lastModified() < expireBefore) {
				file.delete();
			}
		}
	}



	public static File createImageFile(ImageRequest request) {
		return AppFileUtils.getImageFile(ServerConfig.getLocalMediaFileName(request.getImageURL()));
	}

	public Bitmap getBitmap(ImageRequest request, int width, int height) {
		return getBitmap(request, width, height, false);
	}

	public void putBitmap(String key, Bitmap bitmap) {
		if (null == bitmap) {
			return;
		}
		if (TextUtils.isEmpty(key))
			return;
		synchronized (bitmapCache) {
			bitmapCache.put(key, new WeakReference<Bitmap>(bitmap));
		}
	}

	public Bitmap getBitmap(String key, int width, int height) {
		return getBitmap(key, width, height, false);
	}

	public Bitmap getBitmap(ImageRequest request, int width, int height, boolean isDefault) {
		return getBitmap(createImageFile(request).getAbsolutePath(), width, height, isDefault);
	}

	/**
	 * A live cached bitmap wins. Otherwise the result is null when no file exists at key; if the
	 * file exists, it is decoded with the width and height hint and cached. Decode errors are
	 * printed and also yield null.
	 */
	public Bitmap getBitmap(String key, int width, int height, boolean isDefault) {
		WeakReference<Bitmap> bitmapRef;
		synchronized (bitmapCache) {
			bitmapRef = bitmapCache.get(key);
		}
		File file = new File(key);
		Bitmap b = null;
		if (bitmapRef != null && bitmapRef.get() != null) {
			 b = bitmapRef.get();
		} else {
			if (!file.exists()) {
				return null;
			}
			try {
				b = ImageUtils.decodeFile(key, width, height);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (b != null) {
				synchronized (bitmapCache) {
					bitmapCache.put(key, new WeakReference<Bitmap>(b));
				}
			}
		}
		return b;
	}

}
