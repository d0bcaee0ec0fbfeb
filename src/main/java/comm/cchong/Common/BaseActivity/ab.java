package comm.cchong.Common.BaseActivity;

import android.graphics.Bitmap;

import app.media.upload.ImageDownloadListener;

/**
 * 查看大图：网络图片下载完成后显示并更新缩放
 */
public class ab implements ImageDownloadListener {

	final ViewPhotoActivity a;

	public ab(ViewPhotoActivity activity) {
		this.a = activity;
	}

	@Override
	public void imageDownloaded(Bitmap bitmap, String imageUrl) {
		a.getLoadingFragment().hide();
		if (bitmap != null) {
			a.imageView.setImageBitmap(bitmap);
			if (a.mPhotoViewAttacher != null) {
				a.mPhotoViewAttacher.update();
			}
		}
	}

	@Override
	public void imageDownloadStarted(String imageUrl) {
	}

	@Override
	public boolean isValid() {
		return !a.isFinishing();
	}

	@Override
	public boolean confirmIsValid(String imageUrl) {
		return true;
	}
}
