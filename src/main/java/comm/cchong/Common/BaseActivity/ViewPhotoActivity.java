/*
 * Shows one image full screen with pinch and pan zoom. The image comes either from a local file
 * path in the "j4" extra or from a URL in the "j5" extra. A local file is decoded at once at the
 * view's measured size, and the screen closes with a toast when decoding fails. A URL shows a
 * loading indicator and passes the view to the image loader with a download listener. In each case
 * a PhotoViewAttacher is then attached to the view.
 */
package comm.cchong.Common.BaseActivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import uk.co.senab.photoview.PhotoViewAttacher;

import app.image.ImageLoader2;

@ContentView(id = R.layout.view_photo_view)
@URLRegister(url = "cchong://utility/view_image/") 
public class ViewPhotoActivity extends CCSupportActivity {
	
	@ViewBinding(id = R.id.image_view)
	WebImageView imageView;

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		Bundle bd = getIntent().getExtras();
		if (bd.containsKey("j4")) {
			// Measure specs of 0 mean UNSPECIFIED, so the view reports its wanted size before
			// layout. That measured width and height bound the decode in the next call.
			imageView.measure(0, 0);
			String file = bd.getString("j4");
			Bitmap imgBm = ImageLoader2.getInstance(ViewPhotoActivity.this).loadLocalImage(file, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			if (imgBm == null) {
				showToast("无效的图片");
				finish();
				return;
			}
			imageView.setImageBitmap(imgBm);
		} else if (bd.containsKey("j5")) {
			String url = bd.getString("j5");
			imageView.setImageURL(url, this);
			
			getLoadingFragment().showLoading();
			
			ImageLoader2.getInstance(ViewPhotoActivity.this).showImage(imageView, new ViewPhotoDownloadListener(this));
		}
		
		// Runs after either branch and also when neither extra is present, so the attacher then
		// wraps an empty view.
		mPhotoViewAttacher = new PhotoViewAttacher(imageView);
		mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		setTitle(getString(R.string.view_image));
	}
	
	/**
	 * The attacher which adds pan/zoom functionality to the ImageView
	 */
	PhotoViewAttacher mPhotoViewAttacher;
    
}
