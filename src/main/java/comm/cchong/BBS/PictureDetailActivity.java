/*
 * Shows a remote image from the URL in the "g8" intent extra in a zoomable view, and closes the
 * screen when the view with id photo_container_image_click is tapped.
 */
package comm.cchong.BBS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCDoctorActivity40;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(idStr = "activity_picture_detail")
public class PictureDetailActivity extends CCDoctorActivity40 {
	@ViewBinding(idStr = "picture_content_wiv")
	public WebImageView mImage;
    @IntentArgs(key= "g8")
    public String mUrl;

    @ClickResponder(idStr = "photo_container_image_click")
    public void onClickReturn(View v) {
        finish();
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);

        this.setTitle(getString(R.string.bbs_picture_viewer));

        // The WebImageView is given the URL and this activity as its second argument.
        mImage.setImageURL(mUrl, this);

        // The attacher is kept only in a local variable and adds pinch zoom and pan to the image.
        // FIT_CENTER scales the image to fit inside the view.
        PhotoViewAttacher attacher = new PhotoViewAttacher(mImage);
        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
