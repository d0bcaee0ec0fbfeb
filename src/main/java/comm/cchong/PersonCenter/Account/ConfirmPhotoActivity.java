/*
 * Shows a single photo full screen, with zoom gestures, for the user to confirm. The path comes
 * from extra j4, or otherwise from the intent's data URI. Confirming returns RESULT_OK with the
 * very intent this screen received, so the caller gets its own extras and data back.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.ViewBinder;

import app.common.helper.ImageUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@URLRegister(url = "cchong://problem/confirm_photo")
public class ConfirmPhotoActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.photo)
    public ImageView mPhoto;

    public PhotoViewAttacher mPhotoViewAttacher;

    /**
     * 照片路径
     */
    @IntentArgs(key = "j4")
    public String mPhotoPath;

    @ClickResponder(idStr = "confirm")
    public void onConfirmBtnClicked(View v){
        // Hands back the incoming intent unchanged as the result data.
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_photo);
        ViewBinder.bindView(this, this);

        getCCSupportActionBar().showBackBtn(true);
        setTitle(getString(R.string.confirm_photo));

        // Without a j4 path, the content URI in the intent data is resolved to a file path.
        if (mPhotoPath == null) {
            Uri uri = getIntent().getData();
            mPhotoPath = ImageUtils.imageUri2Path(this, uri);
        }

        // If no usable path is found, the screen shows an upload-error toast and finishes.
        // finish() does not return, so the attacher below is still created.
        if (TextUtils.isEmpty(mPhotoPath)) {
            showToast(getString(R.string.bbs_start_post_pic_upload_error));
            finish();
        } else {
            // Loads the image through ImageUtils.getThumb with 1280 by 1280 bounds rather than
            // passing the path straight to the view.
            Bitmap bm = ImageUtils.getThumb(mPhotoPath, 1280, 1280);
            mPhoto.setImageBitmap(bm);
        }

        // PhotoViewAttacher adds pinch and double-tap zoom to the plain ImageView.
        mPhotoViewAttacher = new PhotoViewAttacher(mPhoto);
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }
}
