/*
 * Web image view that paints a fixed placeholder color behind itself while loading, then switches
 * the background to white once the bitmap arrives.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class AssistImageView extends WebImageView {

	public AssistImageView(Context context) {
		super(context);
	}

	public AssistImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AssistImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void imageDownloaded(Bitmap image, String url) {
		int bgColor = getResources().getColor(android.R.color.white);
        Drawable backGroundDrawable = new ColorDrawable(bgColor);
        setBackgroundDrawable(backGroundDrawable);
        
		super.imageDownloaded(image, url);
	}
	
	@Override
	public void setImageURL(String imageURL, boolean bIsCache, Context c) {
		// Applied before the super call so the placeholder is already showing when loading begins.
		setBackgroundDrawable(new ColorDrawable(Color.parseColor("#dacfc7")));
		super.setImageURL(imageURL, bIsCache, c);
	}
}
