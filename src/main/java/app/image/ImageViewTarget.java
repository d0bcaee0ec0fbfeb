/*
 * Binds remote images into image views; loadInto is the static path ViewBinder uses for plain
 * ImageViews. It tags the view with the url, asks ImageLoader2 for the bitmap, and sets the bitmap
 * only if the view still carries that url.
 */
package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.media.upload.ImageDownloadListener;

/**
 * The ViewBinder the app uses: binds remote images into the views below a root view.
 */
public class ImageViewTarget extends ViewBinder<ImageViewTarget> {

	public ImageViewTarget(View root) {
		super(root);
	}

	@Override
	public ImageViewTarget self() {
		return this;
	}

	public static void loadInto(final ImageView view, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// A later call for a reused view replaces this tag, so a slower earlier download then
		// fails confirmIsValid and is dropped.
		view.setTag(url);
		ImageLoader2.getInstance(view.getContext()).loadImage(new ImageDownloadListener() {
			@Override
			public void imageDownloaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && confirmIsValid(imageUrl)) {
					view.setImageBitmap(bitmap);
				}
			}

			@Override
			public void imageDownloadStarted(String imageUrl) {
			}

			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public boolean confirmIsValid(String imageUrl) {
				return imageUrl != null && imageUrl.equals(view.getTag());
			}
		}, new ImageRequest(url, false, true), -1, -1, -1);
	}
}
