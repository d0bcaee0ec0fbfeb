/*
 * Shows a banner that slides vertically through images, each tied to an Intent. setArraysString
 * stores a list of GiftImageItem entries. It then rebuilds one flipper child per entry, showing
 * that entry's drawable resource, and a tap starts that entry's Intent from mContext.
 * initBasicView inflates the container, starts flipping at once and reads a default font size and
 * text colour. releaseResources stops the flipper and nulls it, after which
 * setViewFlipperInterval, and setArraysString with a non-empty list, must not be called.
 */
package comm.cchong.discovery.gift;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;

import java.util.ArrayList;

public class MarqueeGiftImgView extends LinearLayout{
	public Context mContext;
	/**
	 * The font size and text colour are only stored here and changed by their setters.
	 */
	public float mFontSize;
	public int mTextColor;
	
	public View marqueeTextView;
	
	public ViewFlipper viewFlipper;
	
	public static class GiftImageItem{
		/**
		 * A drawable resource id, together with the Intent started when that image is tapped.
		 */
		public int res_id;
		public Intent intent;
	}
	
	public ArrayList<GiftImageItem> mArrays = new ArrayList<GiftImageItem>();

	public MarqueeGiftImgView(Context context){
		super(context);
		mContext = context;		
		initBasicView();
	}

	public MarqueeGiftImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;			
		initBasicView();
	}


	public void initBasicView(){
		marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		
		addView(marqueeTextView, lp);
		viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
        // New images come in from the bottom and old ones leave through the top.
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_bottom));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_top));
        viewFlipper.startFlipping();
        
        // getDimensionPixelOffset turns the dimension into whole pixels, and that int is widened
        // to a float here.
        mFontSize = mContext.getResources().getDimensionPixelOffset(R.dimen.text_normal);
        mTextColor = this.getResources().getColor(R.color.measure_test_btn_bg);
	}
	
	public void initMarqueeTextView(){
		// An empty list leaves the current children in place.
		if (mArrays.size() == 0){
			return;
		}
		// Old children are cleared so that calling this again replaces the items instead of adding
		// more.
		viewFlipper.removeAllViews();
		for(int i = 0; i < mArrays.size(); i++) {	
			LinearLayout lly_item = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.marquee_imageview_item, null);
	        ImageView iv_img = (ImageView) lly_item.findViewById(R.id.img_id);
	        iv_img.setImageResource(mArrays.get(i).res_id);
	        // The position is stored as a string tag. The click starts the intent captured when
	        // this item was built.
	        lly_item.setTag(i + "");
	        final Intent itemIntent = mArrays.get(i).intent;
	        lly_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(itemIntent);
				}
			});
	        
	        viewFlipper.addView(lly_item);
		}
	}
	
	public void releaseResources(){
		if (marqueeTextView != null) {
			if (viewFlipper != null) {
				viewFlipper.stopFlipping();
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			
			marqueeTextView = null;
		}
	}

	public void setTextColor(int color){
		this.mTextColor = color;
	}
	public void setTextSize(float ts){
		this.mFontSize = ts;
	}  
	public void setViewFlipperInterval(int interval) {
		// Needs the flipper, so this must be called before releaseResources.
		viewFlipper.setFlipInterval(interval);
	}
	public void setArraysString(ArrayList<GiftImageItem> arrays){
		// The list is stored by reference and rebuilt at once.
		mArrays = arrays;
		initMarqueeTextView();
	}
	
}
