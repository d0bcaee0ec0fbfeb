package app.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Decodes, scales and resolves local images: scaled copies for upload go to a temp file.
 */
public class ImageUtils {

	public static class ScaledImage {
		public String imageUri;
		public int width;
		public int height;
	}

	/**
	 * The largest power-of-two sample size that keeps the image at least width x height. A hint
	 * of zero or less means no limit.
	 */
	public static int calcSampleSize(int outWidth, int outHeight, int width, int height) {
		int sample = 1;
		if (width <= 0 || height <= 0) {
			return sample;
		}
		while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}

	public static Bitmap decodeFile(String path, int width, int height) {
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = calcSampleSize(options.outWidth, options.outHeight, width, height);
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A bitmap of the image that fits in maxWidth x maxHeight, keeping its aspect ratio.
	 */
	public static Bitmap getThumb(String path, int maxWidth, int maxHeight) {
		Bitmap b = decodeFile(path, maxWidth, maxHeight);
		if (b == null || maxWidth <= 0 || maxHeight <= 0) {
			return b;
		}
		if (b.getWidth() <= maxWidth && b.getHeight() <= maxHeight) {
			return b;
		}
		float scale = Math.min((float) maxWidth / b.getWidth(), (float) maxHeight / b.getHeight());
		int w = Math.max(1, (int) (b.getWidth() * scale));
		int h = Math.max(1, (int) (b.getHeight() * scale));
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	/**
	 * Saves a copy scaled into maxWidth x maxHeight as a temp jpg and returns its path; a smaller
	 * image is returned as it is. Null when the file can't be read or written.
	 */
	public static String scaleImageTo(String path, int maxWidth, int maxHeight) {
		ScaledImage image = scaleImageToWithSize(path, maxWidth, maxHeight);
		return image == null ? null : image.imageUri;
	}

	public static ScaledImage scaleImageToWithSize(String path, int maxWidth, int maxHeight) {
		if (path != null && path.startsWith("file://")) {
			path = Uri.parse(path).getPath();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		ScaledImage result = new ScaledImage();
		if (options.outWidth <= maxWidth && options.outHeight <= maxHeight) {
			result.imageUri = path;
			result.width = options.outWidth;
			result.height = options.outHeight;
			return result;
		}
		Bitmap thumb = getThumb(path, maxWidth, maxHeight);
		if (thumb == null) {
			return null;
		}
		try {
			String saved = AppFileUtils.savePic(thumb, AppFileUtils.getTempImageFile());
			if (TextUtils.isEmpty(saved)) {
				return null;
			}
			result.imageUri = saved;
			result.width = thumb.getWidth();
			result.height = thumb.getHeight();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The file path of a picked image: a file uri's path, or the media store's data column.
	 */
	public static String imageUri2Path(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
