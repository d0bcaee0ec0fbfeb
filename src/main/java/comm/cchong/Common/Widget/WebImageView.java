package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.image.ImageLoader2;
import app.media.upload.ImageDownloadListener;

/**
 * An ImageView that shows a remote image: setImageURL hands the url to ImageLoader2, which serves
 * it from the memory cache, the local file or a download, and calls imageDownloaded back here.
 * A url without "http" is a local file and is decoded at once. Until the image has arrived, and
 * when there is none, the default resource is shown.
 */
public class WebImageView extends ImageView implements ImageDownloadListener {

	public String mImageURL = null;
	public int mDefaultResourceId = 0;
	public boolean mNeedEncrypt = false;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDefaultResourceId(int resId) {
		mDefaultResourceId = resId;
	}

	public String getImageURL() {
		return mImageURL;
	}

	public boolean isNeedEncrypt() {
		return mNeedEncrypt;
	}

	public void setImageURL(String imageURL, Context c) {
		setImageURL(imageURL, true, c);
	}

	public void setImageURL(String imageURL, boolean bIsCache, Context c) {
		mImageURL = imageURL;
		showDefault();
		if (TextUtils.isEmpty(imageURL)) {
			return;
		}
		ImageLoader2 loader = ImageLoader2.getInstance(c);
		if (!imageURL.startsWith("http")) {
			Bitmap local = loader.loadLocalImage(imageURL, -1, -1);
			if (local != null) {
				setImageBitmap(local);
			}
			return;
		}
		loader.showImage(this, bIsCache);
	}

	public void showDefault() {
		if (mDefaultResourceId != 0) {
			setImageResource(mDefaultResourceId);
		} else {
			setImageDrawable(null);
		}
	}

	@Override
	public void imageDownloaded(Bitmap bitmap, String url) {
		// A late answer for an url this view no longer shows is dropped.
		if (!confirmIsValid(url)) {
			return;
		}
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			showDefault();
		}
	}

	@Override
	public void imageDownloadStarted(String url) {
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean confirmIsValid(String url) {
		return url != null && url.equals(mImageURL);
	}
}
