/*
 * The activity owns the bitmap and the crop box in bitmap pixels, and CropFrameView only reads
 * that box and asks moveCropRect to shift it. The frame view maps the box to screen through the
 * image view's matrix for drawing, and turns finger movement back into bitmap pixels for dragging.
 * mFrameView.mActivity is set last in onContinueCreate, and until then the frame view neither
 * draws nor drags. While mSaving is set, touches are ignored and a second save click returns at
 * once.
 */
package comm.cchong.Common.SimpleCropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Annotation.ViewBinding;

import app.common.helper.AppFileUtils;
import app.common.helper.ImageUtils;

/**
 * Crops a photo (extra "hp1", its path) to the aspect "hp3":"hp4": a box of that aspect, as large
 * as the photo allows, starts in the middle and can be dragged. Saving writes the cropped part to
 * a temp file and returns its path as "image-path".
 */
@ContentView(id = R.layout.activity_image_crop)
public class ImageCropActivity extends CCSupportActivity {

    /**
     * Passed to ImageUtils.getThumb as both bounds of the loaded bitmap, so the box and the saved
     * crop are in those pixels, not the file's.
     */
    public static final int MAX_SIZE = 1280;

    @IntentArgs(key = "hp1")
    public String mImagePath;

    /**
     * A value of 0 or below is replaced by the image's own width, or height for hp4, in
     * initCropRect.
     */
    @IntentArgs(key = "hp3")
    public int mAspectX = 1;

    @IntentArgs(key = "hp4")
    public int mAspectY = 1;

    @ViewBinding(id = R.id.crop_image)
    public ImageView mImageView;

    @ViewBinding(id = R.id.crop_frame)
    public CropFrameView mFrameView;

    public Bitmap mBitmap;
    /** The crop box, in the bitmap's pixels. */
    public RectF mCropRect = new RectF();
    /**
     * Guards onSaveClicked against re-entry and makes onTouchEvent ignore drags while a save runs.
     */
    public boolean mSaving = false;

    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.crop_image_title));

        mBitmap = TextUtils.isEmpty(mImagePath) ? null : ImageUtils.getThumb(mImagePath, MAX_SIZE, MAX_SIZE);
        // A missing path or an unreadable file ends the activity as cancelled, so callers never
        // get RESULT_OK without a path.
        if (mBitmap == null) {
            showToast(getString(R.string.crop_image_load_failed));
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        mImageView.setImageBitmap(mBitmap);
        initCropRect(mBitmap.getWidth(), mBitmap.getHeight());
        // Set after the box exists, so the frame view's first draw already has a box to show.
        mFrameView.mActivity = this;
    }

    /**
     * The largest box of the asked aspect inside the image, centred. An aspect of 0 uses the
     * image's own.
     */
    public void initCropRect(int width, int height) {
        float aspectX = mAspectX > 0 ? mAspectX : width;
        float aspectY = mAspectY > 0 ? mAspectY : height;
        float w = width;
        // Height first follows from the full width. For a 1000x800 image at 4:3, h is 750, which
        // fits, so the box is (0,25)-(1000,775).
        float h = w * aspectY / aspectX;
        if (h > height) {
            h = height;
            // Too tall, so the height is capped and the width follows. At 1:1 on 1000x800, h
            // becomes 800 and w 800, so the box is (100,0)-(900,800).
            w = h * aspectX / aspectY;
        }
        float left = (width - w) / 2f;
        float top = (height - h) / 2f;
        mCropRect.set(left, top, left + w, top + h);
    }

    /**
     * Moves the box by a distance in bitmap pixels, keeping it inside the image.
     */
    public void moveCropRect(float dx, float dy) {
        // dx is clamped between how far the box can go left and how far right. With left 100 and
        // right 900 on a 1000-wide bitmap, a dx of -150 becomes -100 and the box stops at the
        // edge.
        dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
        dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
        mCropRect.offset(dx, dy);
        // The box lives in the activity, so the frame view must be told to redraw it.
        mFrameView.invalidate();
    }

    @ClickResponder(id = R.id.crop_cancel)
    public void onCancelClicked(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @ClickResponder(id = R.id.crop_save)
    public void onSaveClicked(View v) {
        if (mSaving || mBitmap == null) {
            return;
        }
        mSaving = true;
        Rect r = new Rect();
        mCropRect.round(r);
        // Rounding can push an edge one pixel past the bitmap, and the intersect clips it so
        // createBitmap gets a rectangle inside the bitmap.
        r.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        String path = null;
        if (r.width() > 0 && r.height() > 0) {
            Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
            try {
                // If savePic throws, path stays null, and the empty check below reports the
                // failure and keeps the activity open.
                path = AppFileUtils.savePic(cropped, AppFileUtils.getTempImageFile());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reset before the result branch, so after a failed save the user can drag and try again.
        mSaving = false;
        if (TextUtils.isEmpty(path)) {
            showToast(getString(R.string.crop_image_save_failed));
            return;
        }
        Intent data = new Intent();
        data.putExtra("image-path", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Draws the crop box over the image (the outside dimmed) and drags it.
     */
    public static class CropFrameView extends View {
        public ImageCropActivity mActivity;
        public Paint mDimPaint = new Paint();
        public Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float mLastX, mLastY;

        public CropFrameView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mDimPaint.setColor(Color.argb(128, 0, 0, 0));
            mBoxPaint.setColor(Color.WHITE);
            mBoxPaint.setStyle(Paint.Style.STROKE);
            mBoxPaint.setStrokeWidth(3);
        }

        public RectF getBoxOnScreen() {
            RectF box = new RectF(mActivity.mCropRect);
            // The image matrix maps bitmap pixels into the image view's content area, and that
            // area starts after the padding, which is why the padding is added afterwards.
            Matrix m = mActivity.mImageView.getImageMatrix();
            m.mapRect(box);
            box.offset(mActivity.mImageView.getPaddingLeft(), mActivity.mImageView.getPaddingTop());
            return box;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mActivity == null || mActivity.mBitmap == null) {
                return;
            }
            RectF box = getBoxOnScreen();
            // Four bands cover everything outside the box: full-width strips above and below, then
            // left and right pieces between box.top and box.bottom, so no area is dimmed twice.
            canvas.drawRect(0, 0, getWidth(), box.top, mDimPaint);
            canvas.drawRect(0, box.bottom, getWidth(), getHeight(), mDimPaint);
            canvas.drawRect(0, box.top, box.left, box.bottom, mDimPaint);
            canvas.drawRect(box.right, box.top, getWidth(), box.bottom, mDimPaint);
            canvas.drawRect(box, mBoxPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mActivity == null || mActivity.mBitmap == null || mActivity.mSaving) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Returning true on the down event is what makes the view receive the
                    // following move events.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float[] values = new float[9];
                    mActivity.mImageView.getImageMatrix().getValues(values);
                    // Only the x scale is read, taking the image as evenly scaled. A non-positive
                    // value falls back to 1 so the division below cannot blow up.
                    float scale = values[Matrix.MSCALE_X] > 0 ? values[Matrix.MSCALE_X] : 1f;
                    // Screen movement is divided by the scale to get bitmap pixels. A 1280-wide
                    // bitmap shown 640 wide has scale 0.5, so a 20-pixel drag moves the box 40
                    // bitmap pixels.
                    mActivity.moveCropRect((event.getX() - mLastX) / scale, (event.getY() - mLastY) / scale);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    return true;
                default:
                    return true;
            }
        }
    }
}
