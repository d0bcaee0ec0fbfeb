/*
 * Web image view whose measured height follows the aspect ratio passed to setImageProperty, scaled
 * to the width the parent offers.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerImageView extends WebImageView {
	public int mImageWidth = 0;
	public int mImageHeight = 0;

	public BannerImageView(Context context) {
		super(context);
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BannerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (mImageHeight != 0 && mImageWidth != 0) {
			int myWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			// Multiplies before dividing to limit integer truncation. A 1080 px width with a
			// 640x320 image gives 540.
			int myHeight = myWidth * mImageHeight / mImageWidth;

			setMeasuredDimension(myWidth, myHeight);
		}
	}

	public void setImageProperty(String imageUrl, Context cxt, int width, int height) {
		mImageWidth = width;
		mImageHeight = height;

		setImageURL(imageUrl, cxt);

		invalidate();
	}
}
