/*
 * Loads one web image at a requested size, preferring the bitmap cache over the network. On a
 * cache hit, execute returns a local 200 response and sets the bitmap on mWebImage. On a miss, the
 * inherited download writes the file to mPath, and readInputStream then reloads the bitmap through
 * the cache and stores it under mPath.
 */
package app.network.image;

import android.content.Context;
import android.graphics.Bitmap;

import comm.cchong.G7Annotation.Network.Http.HttpRequest.G7HttpResponse;

import app.common.helper.AppFileUtils;
import app.image.ImageCache;
import app.media.upload.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageRequest extends MediaDownloadRequest {
	public app.image.ImageRequest mWebImage;

	public int mMaxWidth;

	public int mMaxHeight;

	public ImageCache mImageStore;

	public ImageRequest(String linkURL, String path, int priority, ImageCache cache, app.image.ImageRequest webImage, int reqWidth, int reqHeight, Callback callback) {
		super(linkURL, path, priority, callback);
		mImageStore = cache;
		mWebImage = webImage;
		mMaxWidth = reqWidth;
		mMaxHeight = reqHeight;
	}

	@Override
	public G7HttpResponse execute() {
		Bitmap cache = mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false);
		if (cache == null) {
			// Drop a stale local copy before downloading again
			File f = AppFileUtils.getImageFile(ServerConfig.getLocalMediaFileName(mWebImage.getImageURL()));
			if (f.exists()) {
				f.delete();
			}

			return super.execute();
		} else {
			// Cache hit: no network traffic happens, the synthetic success response carries empty
			// content, and the bitmap goes to mWebImage directly.
			G7HttpResponse re = new G7HttpResponse();
			re.setIsSuccess(true);
			re.setContent("");
			re.setHttpCode(200);

			mWebImage.setImage(cache);

			return re;
		}
	}

	@Override
	public Result parseResponseString(Context con, String response) {
		// The Result may hold null when the cache cannot produce a bitmap.
		return new Result(mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false));
	}

	@Override
	public String readInputStream(int contentLen, String charset, InputStream in) throws IOException {
		try {
			super.readInputStream(contentLen, charset, in);

			File f = new File(mPath);
			if (!f.exists())
				return "";

			Bitmap cache = mImageStore.getBitmap(mWebImage, mMaxWidth, mMaxHeight, false);
			if (cache != null) {
				mWebImage.setImage(cache);
				mImageStore.putBitmap(mPath, cache);
			}
		} catch (IOException e) {
			// I/O failures propagate to the caller; any other exception during decoding or caching
			// is swallowed and the method still returns an empty string.
			throw e;
		} catch (Exception e) {

		}

		return "";
	}
}
