/*
 * Loads images for views and listeners, first from the cache and otherwise by queuing a network
 * download with the shared request manager. Each path derives the local file from the image URL,
 * so cache and download agree on one path. Listeners get imageDownloaded with the bitmap, or with
 * null on failure, and imageDownloadStarted once a download is queued. syncLoadImage is a blocking
 * alternative that fetches the URL directly.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import comm.cchong.Common.Widget.WebImageView;

import app.common.helper.AppFileUtils;
import app.media.upload.BaseApiRequest;
import app.media.upload.ImageDownloadListener;
import app.media.upload.RequestManager;
import app.media.upload.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageLoader2 {

	public RequestManager mScheduler = null;
	public ImageCache mStore = null;
	public static ImageLoader2 instance = null;

	public ImageLoader2(Context context) {
		mStore = new ImageCache();
		mScheduler = new RequestManager(context.getApplicationContext());
	}

	/**
	 * Creates the shared loader lazily on the first call; later calls ignore their context
	 * argument.
	 */
	public static ImageLoader2 getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader2(context);
		}
		return instance;
	}

	public void showImage(WebImageView image) {
		showImage(image, true);
	}

	/**
	 * Blocking: on a cache miss it opens the URL and decodes the stream on the calling thread. Any
	 * existing local file is deleted, so the bitmap is kept only in memory, under that file's
	 * path. Network or URL errors are printed and give null.
	 */
	public Bitmap syncLoadImage(String url) {
		ImageRequest request = new ImageRequest(url, false, true);
		Bitmap b = mStore.getBitmap(request, -1, -1);
		if (b != null) return b;
		File imageFile = AppFileUtils.getImageFile(ServerConfig.getLocalMediaFileName(url));
		if (imageFile == null || TextUtils.isEmpty(imageFile.getAbsolutePath())) {
			return null;
		}
		InputStream is = null;
		try {
			URL url2 = new URL(url);
			URLConnection connection = url2.openConnection();
			connection.connect();
			is = connection.getInputStream();
			b = BitmapFactory.decodeStream(is);
			if (imageFile.exists()) imageFile.delete();
			mStore.putBitmap(imageFile.getAbsolutePath(), b);
			return b;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * @param needCache
	 *            是否需要缓存
	 */
	public void showImage(WebImageView image, boolean needCache) {
		// Measuring with unspecified specs gives the view's desired size, which becomes the decode
		// size hint.
		image.measure(0, 0);
		loadImage(image, new ImageRequest(image.getImageURL(), image.isNeedEncrypt(), needCache), -1, image.getMeasuredWidth(),
				image.getMeasuredHeight());
	}

	public void showImage(WebImageView image, ImageDownloadListener l) {
		image.measure(0, 0);
		loadImage(l, new ImageRequest(image.getImageURL(), image.isNeedEncrypt(), true), -1, image.getMeasuredWidth(), image.getMeasuredHeight());
	}

	public void loadImage(String url, int widthHint, int heightHint) {
		loadImage(null, new ImageRequest(url, false, true), -1, widthHint, heightHint);
	}

	/**
	 * An invalid listener stops everything. A cache hit is delivered at once; otherwise a download
	 * is queued. Position is passed through to the operation, and callers here pass -1.
	 */
	public void loadImage(final ImageDownloadListener listener, final ImageRequest request, final int position, final int width, final int height) {
		if (listener != null && !listener.isValid())
			return;

		// 读缓存
		if (loadImageFromCache(request, width, height, listener))
			return;

		// Without a usable local path nothing can be stored, so the listener is told the load
		// failed.
		final File imageFile = AppFileUtils.getImageFile(ServerConfig.getLocalMediaFileName(request.getImageURL()));
		if (imageFile == null || TextUtils.isEmpty(imageFile.getAbsolutePath())) {
			if (listener != null)
				listener.imageDownloaded(null, request.getImageURL());
			return;
		}
		app.network.image.ImageRequest operation = new app.network.image.ImageRequest( 
				request.getImageURL(), imageFile.getAbsolutePath(), position, mStore, request, width, height,
				new BaseApiRequest.Callback() {
			@Override
			public void operationExecutedSuccess(BaseApiRequest operation, BaseApiRequest.Result result) {
				// The bitmap is read from the request, so a success that left no image on it is
				// reported as a failure.
				if (request.getImage()==null) {
					operationExecutedFailed(operation, null);
					return;
				}
				if (listener!=null) { 
					listener.imageDownloaded(request.getImage(), request.getImageURL());
				}
			}

			@Override
			public void operationExecutedFailed(BaseApiRequest operation, Exception ex) {
				if (listener!=null) { 
					listener.imageDownloaded(null, request.getImageURL());
				}
			}
		});
		// The started callback comes only after the operation is handed to the scheduler.
		operation.sendOperation(mScheduler);
		if (listener != null)
			listener.imageDownloadStarted(request.getImageURL());
	}

	/**
	 * 如果图片已经存在了，直接从cache读取，返回 true，否则返回 false
	 */
	public boolean loadImageFromCache(ImageRequest request, int width, int height, ImageDownloadListener listener) {
		// True only when a bitmap was found and a valid listener received it; with a null listener
		// the result is always false, so loadImage then downloads even on a hit.
		boolean result = false;
		Bitmap b = mStore.getBitmap(request, width, height, false);
		if (b != null && listener != null && listener.isValid()) {
			listener.imageDownloaded(b, request.getImageURL());
			result = true;
		}
		return result;
	}

	public Bitmap loadLocalImage(String key, int width, int height) {
		return mStore.getBitmap(key, width, height);
	}

}
