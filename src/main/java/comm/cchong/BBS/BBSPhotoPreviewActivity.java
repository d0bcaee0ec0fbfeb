/*
 * Shows a local photo full-screen with pinch zoom and lets the user confirm its deletion, handing
 * the decision back to the activity that launched it. The photo path comes from the "j4" intent
 * extra or, failing that, from the intent's data URI. An unresolvable path shows an error toast
 * and closes the screen. Confirming deletion ends the activity with RESULT_OK, while cancelling
 * leaves it open.
 */
package comm.cchong.BBS;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.common.helper.ImageUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@ContentView(id = R.layout.activity_bbs_image_preview)
public class BBSPhotoPreviewActivity extends CCSupportActivity {

    @ViewBinding(id = R.id.gendor_pic_preview_image_iv)
    public ImageView mImageView;

    public PhotoViewAttacher mPhotoViewAttacher;

    /**
     * When this is null after creation, the path is resolved from the intent's data URI instead.
     */
    @IntentArgs(key = "j4")
    public String mPhotoPath;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        setTitle(R.string.bbs_pic_preview_title);

        if (mPhotoPath == null) {
            mPhotoPath = ImageUtils.imageUri2Path(this, getIntent().getData());
        }

        // A null or empty path shows the toast and finishes, but execution still continues to the
        // attacher setup below.
        if (TextUtils.isEmpty(mPhotoPath)) {
            showToast(getString(R.string.bbs_start_post_pic_upload_error));
            finish();
        } else {
            // Asks ImageUtils for a thumbnail with 1280 as both size arguments instead of decoding
            // the file as-is.
            Bitmap thumb = ImageUtils.getThumb(mPhotoPath, 1280, 1280);
            mImageView.setImageBitmap(thumb);
        }

        mPhotoViewAttacher = new PhotoViewAttacher(mImageView);
        // CENTER_INSIDE shows the whole image, shrinking it if needed and never enlarging it.
        mPhotoViewAttacher.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The navigation button carries the delete label and only opens a confirmation dialog, so
        // one tap cannot delete.
        this.getCCSupportActionBar().setNaviBtn(this.getString(R.string.cc_data_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(BBSPhotoPreviewActivity.this)
                        .setTitle(BBSPhotoPreviewActivity.this.getString(R.string.bbs_pic_preview_delete_title))
                        .setMessage(
                                R.string.bbs_delete_pic)
                        .setNegativeButton(BBSPhotoPreviewActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .setPositiveButton(BBSPhotoPreviewActivity.this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Passes back the intent this activity was started with, so the
                                // result data carries the same extras and data URI the caller
                                // supplied.
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }
                        })
                        .create().show();
            }
        });
    }
}
