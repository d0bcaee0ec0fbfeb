/*
 * An image view that draws a list of CropHighlight boxes over the image and routes touches to
 * them. Touch handling has two modes, read from the hosting ImageCropActivity. While
 * mWaitingToPick is set, down and move focus the box under the finger, and up makes the focused
 * box the activity's mCrop, hides the others and zooms to it. Otherwise, down picks a box and a
 * hit code, move resizes or drags that box and pans to keep it visible, and up zooms to it. Every
 * pan or zoom also updates each box's matrix, so the boxes stay aligned with the image.
 */
package comm.cchong.Common.SimpleCropImage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import framework.app.drawing.edit.CropHighlight;

import java.util.ArrayList;

/** Subclass of {@link comm.cchong.Common.SimpleCropImage.ImageViewTouchBase}, added with crop
 * highlight and other stuff.
 *
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Boxes in drawing and hit-test order; on a touch, the first box that is hit wins.
     */
    public ArrayList<CropHighlight> highlights = new ArrayList<CropHighlight>();
    /**
     * The box being dragged between a down and an up event; null when no gesture targets a box.
     */
    public CropHighlight selectedHighlight = null;
    /**
     * Kept so that onTouchEvent can cast it to ImageCropActivity, so this view only works inside
     * that activity.
     */
    public Context context = null;
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Aims to make the box's screen rect span 60% of the view along its tighter axis, never below
     * scale 1. Example: a 1000x800 view, a 200x200 drawRect and scale 1 give min(3.0, 2.4) = 2.4.
     * The change is 1.4/2.4 ≈ 0.58, so it zooms.
     */
    private void zoomToHighlight(CropHighlight hl) {
        Rect r = hl.drawRect;
        float width = r.width();
        float height = r.height();
        float scale = Math.min(0.6F * (getWidth()/width), 0.6F * (getHeight()/height));
        scale = Math.max(1.0F, getScale() * scale);

        // Don't zoom unless we're going to grow by a margin of at least 10%.
        if (Math.abs(scale - getScale()) / scale > 0.1) {
            float [] coordinates = new float[] {hl.cropRect.centerX(),
                    hl.cropRect.centerY()};
            // cropRect is in image coordinates; mapping it through the image matrix gives the
            // screen point to zoom around.
            getImageMatrix().mapPoints(coordinates);
            zoomToAnimated(scale, coordinates[0], coordinates[1], 300F);
        }
        keepInBounds(hl);
    }

    /**
     * Finds the pan that brings drawRect inside the mLeft..mRight and mTop..mBottom bounds. An
     * overshoot past the left or top gives a positive shift and wins; otherwise an overshoot past
     * the right or bottom gives a negative one. Example: r.left = -20 with mLeft = 0 gives
     * paddingX = 20, and r.right = 530 with mRight = 500 gives -30.
     */
    private void keepInBounds(CropHighlight hl) {
        Rect r = hl.drawRect;
        int paddingX = Math.max(0, mLeft - r.left);
        int paddingY = Math.min(0, mRight - r.right);
        int paddingTop = Math.max(0, mTop - r.top);
        int paddingBottom = Math.min(0, mBottom - r.bottom);
        if (paddingX == 0) {
            paddingX = paddingY;
        }
        if (paddingTop == 0) {
            paddingTop = paddingBottom;
        }

        // When the box is already inside, no pan is made.
        if ((paddingX != 0) || (paddingTop != 0)) {
            postTranslateCenter(paddingX, paddingTop);
        }
    }

    /**
     * Applies the same delta to every box's matrix, so the boxes move with the image.
     */
    @Override
    public void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hl = highlights.get(i);
            hl.matrix.postTranslate(deltaX, deltaY);
            hl.invalidate();
        }
    }

    /**
     * First clears focus on all boxes, then focuses only the first box whose hit code is not 1, so
     * at most one box ends up focused.
     */
    private void selectHighlight(MotionEvent event) {
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hl = highlights.get(i);
            hl.setFocus(false);
            hl.invalidate();
        }

        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hl = highlights.get(i);
            int edge = hl.getHit(event.getX(), event.getY());
            // 1: the point misses this highlight
            if (edge != 1) {
                if (!hl.hasFocus()) {
                    hl.setFocus(true);
                    hl.invalidate();
                }
                break;
            }
        }

        invalidate();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * <p/>
     * This subclass paints crop highlights on top of the image to represent
     * current selection, if any.
     */
    /*
        在图片上面绘制裁剪框
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < highlights.size(); i++) {
            CropHighlight hl = highlights.get(i);
            hl.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After layout, each box's matrix is reset to the image matrix, and the view re-zooms on a
        // focused box; nothing happens while no bitmap is shown.
        if (mBitmapDisplayed.getBitmap() != null) {
            for (CropHighlight hl : highlights) {
                hl.matrix.set(getImageMatrix());
                hl.invalidate();
                if (hl.focused) {
                    zoomToHighlight(hl);
                }
            }
        }
    }

    public int activeHandle;
    public float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false while the activity is saving leaves the gesture unconsumed.
        if (((ImageCropActivity)context).mSaving)
            return false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (((ImageCropActivity)context).mWaitingToPick) {
                    selectHighlight(event);
                } else {
                    for (int i = 0; i < highlights.size(); i++) {
                        CropHighlight hl = highlights.get(i);
                        int edge = hl.getHit(event.getX(), event.getY());
                        // 1: no hit; 32: inside the box, so the whole box is moved
                        if (edge != 1) {
                            // The hit code is kept, and each later move passes it to handleMotion.
                            this.activeHandle = edge;
                            this.selectedHighlight = hl;
                            lastX = event.getX();
                            lastY = event.getY();
                            // Code 32 drags the whole box; any other hit code resizes it.
                            selectedHighlight.setMode((edge == 32) ? CropHighlight.DragMode.Move : CropHighlight.DragMode.Grow);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (((ImageCropActivity)context).mWaitingToPick) {
                    for (int i = 0; i < highlights.size(); i++) {
                        CropHighlight hl = highlights.get(i);
                        // Only a box focused by selectHighlight during down or move can be chosen;
                        // with none focused, the code falls through and just clears
                        // selectedHighlight.
                        if (hl.hasFocus()) {
                            ((ImageCropActivity)context).mCrop = hl;
                            for (int j = 0; j < highlights.size(); j++) {
                                if (j == i) {
                                    continue;
                                }
                                highlights.get(j).setHidden(true);
                            }
                            zoomToHighlight(hl);
                            ((ImageCropActivity)context).mWaitingToPick = false;
                            // Returning here skips the center call that other up events get below.
                            return true;
                        }
                    }
                } else if (selectedHighlight != null) {
                    zoomToHighlight(selectedHighlight);
                    selectedHighlight.setMode(CropHighlight.DragMode.None);
                }
                this.selectedHighlight = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (((ImageCropActivity)context).mWaitingToPick) {
                    selectHighlight(event);
                } else if (this.selectedHighlight != null) {
                    // Passes only the delta since the previous event, then moves lastX and lastY,
                    // so the motion does not accumulate twice.
                    selectedHighlight.handleMotion(activeHandle, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    // Pans the image when a drag pushes the box past the view bounds.
                    keepInBounds(selectedHighlight);
                }
                break;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                center(true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // if we're not zoomed then there's no point in even allowing
                // the user to move the image around.  This call to center puts
                // it back to the normalized location.
                if (getScale() == 1F) {
                    center(true, true);
                }
                break;
        }

        // Returning true for every action keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Like zoomOut and zoomTo below, it copies the new image matrix into every box so their
     * drawRects follow the zoom.
     */
    @Override
    public void zoomIn() {
        super.zoomIn();
        for (CropHighlight hl : highlights) {
            hl.matrix.set(getImageMatrix());
            hl.invalidate();
        }
    }

    @Override
    public void zoomOut() {
        super.zoomOut();
        for (CropHighlight hl : highlights) {
            hl.matrix.set(getImageMatrix());
            hl.invalidate();
        }
    }

    @Override
    public void zoomTo(float scale, float centerX,
                          float centerY) {

        super.zoomTo(scale, centerX, centerY);
        for (CropHighlight hl : highlights) {
            hl.matrix.set(getImageMatrix());
            hl.invalidate();
        }
    }

    /**
     * A new box is hit-tested after the existing ones; invalidate makes it appear on the next
     * draw.
     */
    public void addHighlight(CropHighlight hl) {
        highlights.add(hl);
        invalidate();
    }

}
