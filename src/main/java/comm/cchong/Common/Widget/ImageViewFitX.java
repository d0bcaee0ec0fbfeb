/*
 * Measures an image view to fill the width it is offered and picks a height that keeps the
 * drawable's aspect ratio.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImageViewFitX extends ImageView {
	public ImageViewFitX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewFitX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewFitX(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable d = getDrawable();
		// Without a drawable, the size from super.onMeasure is kept.
		if (d == null)
			return;
		int scaleHeight = 0;
		int heightOriginal = d.getIntrinsicHeight();
		int widthOriginal = d.getIntrinsicWidth();
		int widthFit = View.MeasureSpec.getSize(widthMeasureSpec);
		int scaleWidth = widthFit;
		if (widthOriginal != 0) {
			// A 200 by 100 drawable offered 400 pixels of width gets height 400 * 100 / 200 = 200.
			// A zero intrinsic width leaves the height at 0.
			scaleHeight = heightOriginal * widthFit / widthOriginal;
		}
		setMeasuredDimension(scaleWidth, scaleHeight);
	}
}
