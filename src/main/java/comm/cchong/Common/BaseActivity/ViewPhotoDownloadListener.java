/*
 * Connects a background image download to ViewPhotoActivity: the loader asks isValid and
 * confirmIsValid before delivering, and imageDownloaded puts the bitmap into the activity's image
 * view.
 */
package comm.cchong.Common.BaseActivity;

import android.graphics.Bitmap;

import app.media.upload.ImageDownloadListener;

/**
 * 查看大图：网络图片下载完成后显示并更新缩放
 */
public class ViewPhotoDownloadListener implements ImageDownloadListener {

	/**
	 * Held for the listener's lifetime; every callback reads the activity's views through it.
	 */
	final ViewPhotoActivity activity;

	public ViewPhotoDownloadListener(ViewPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageDownloaded(Bitmap bitmap, String imageUrl) {
		// The loading view is hidden whether or not a bitmap came, so a failed download does not
		// leave it spinning.
		activity.getLoadingFragment().hide();
		if (bitmap != null) {
			activity.imageView.setImageBitmap(bitmap);
			if (activity.mPhotoViewAttacher != null) {
				// Called only after the new bitmap is set, so the attacher works on the image now
				// shown.
				activity.mPhotoViewAttacher.update();
			}
		}
	}

	@Override
	public void imageDownloadStarted(String imageUrl) {
	}

	@Override
	public boolean isValid() {
		// Once the activity is finishing, a late download is not delivered to its views.
		return !activity.isFinishing();
	}

	@Override
	public boolean confirmIsValid(String imageUrl) {
		// Any url is accepted, since one listener serves one photo.
		return true;
	}
}
