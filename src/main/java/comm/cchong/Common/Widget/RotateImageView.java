/*
 * Draws the ImageView's content rotated by mRotationAngle degrees about the view's centre. The
 * setter and the reset method both repaint.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

	public float mRotationAngle = 0;
	
	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Save and restore keep the rotation from affecting anything drawn on this canvas
		// afterwards.
		canvas.save();
		canvas.rotate(mRotationAngle, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
	}
	
	public void resetRotationAngle() {
		mRotationAngle = 0;
		invalidate();
	}
	
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
		invalidate();
	}

}
