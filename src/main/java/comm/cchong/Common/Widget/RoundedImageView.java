/*
 * Clips the image drawing to the largest circle that fits in the view.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * A WebImageView drawn inside a circle (avatars).
 */
public class RoundedImageView extends WebImageView {

	/**
	 * Reused on each draw and reset first, so circles do not pile up.
	 */
	public Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mClipPath.reset();
		// Radius is half the shorter side. A 120x80 view gets centre (60,40) and radius 40.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Save and restore limit the clip to this image's drawing.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
