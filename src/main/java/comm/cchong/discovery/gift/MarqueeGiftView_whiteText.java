/*
 * Shows a banner that slides horizontally through users from a gift list, like the red-text
 * variant, but it uses the marquee_textview_layout container, the marquee_gift_white_text_item
 * rows and a text_white default colour. setArraysString stores GiftUserItem entries and rebuilds
 * one flipper child per entry, showing an avatar, a display name and the description. Tapping a
 * child opens UserPageActivity with "user_code" set to that user's id. Flipping starts in
 * initBasicView, before any data exists. releaseResources nulls the flipper, so
 * setViewFlipperInterval, and setArraysString with a non-empty list, must not be called after it.
 */
package comm.cchong.discovery.gift;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.Widget.WebImageView;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.discovery.UserPageActivity;

import app.forum.TimeTextUtils;
import app.gift.GiftListResult;
import app.net.UserInfo;

import java.util.ArrayList;

public class MarqueeGiftView_whiteText extends LinearLayout{
	public Context mContext;
	public float mFontSize;
	public int mTextColor;
	
	public View marqueeTextView;
	
	public ViewFlipper viewFlipper;
	
	/**
	 * Replaced by reference in setArraysString; the empty default keeps the flipper empty until
	 * data is set.
	 */
	public ArrayList<GiftListResult.GiftUserItem> mArrays = new ArrayList<GiftListResult.GiftUserItem>();

	public MarqueeGiftView_whiteText(Context context){
		super(context);
		mContext = context;		
		initBasicView();
	}

	public MarqueeGiftView_whiteText(Context context, AttributeSet attrs) {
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
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_right));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_left));
        viewFlipper.startFlipping();
        
        mFontSize = mContext.getResources().getDimensionPixelOffset(R.dimen.text_normal);
        // The default text colour is read from resources; setTextColor and setTextSize only
        // overwrite the stored fields.
        mTextColor = this.getResources().getColor(R.color.text_white);
	}
	
	public void initMarqueeTextView(){
		// An empty list changes nothing and keeps the current children.
		if (mArrays.size() == 0){
			return;
		}
		// Old children are removed so that each call fully replaces the displayed users.
		viewFlipper.removeAllViews();
		for(int i = 0; i < mArrays.size(); i++) {
			// Captured as final so the click listener opens the page of this row's user, not of a
			// later loop value.
			final GiftListResult.GiftUserItem item = mArrays.get(i);
			LinearLayout lly_item = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.marquee_gift_white_text_item, null);
			WebImageView iv_userface = (WebImageView) lly_item.findViewById(R.id.userface);
            // A non-empty photo path is loaded from its URL; otherwise a default picture chosen
            // from the user id is shown.
            if (!TextUtils.isEmpty(item.UserPhoto)) {
                iv_userface.setImageURL(UserInfo.getUsablePhoto(item.UserPhoto), mContext);
        } else {
                iv_userface.setImageResource(UserInfo.getDefaultUserPhoto(item.user_id));
        }

	        TextView tv_user_nickname = (TextView) lly_item.findViewById(R.id.nickname);
	        tv_user_nickname.setText(TimeTextUtils.getDisplayName(item.user_id, item.Nickname));

	        // The description view is found by an id from another package's R class, so the item
	        // layout must contain a view with that id.
	        TextView tv_uploader = (TextView) lly_item.findViewById(com.bun.miitmdid.R.id.text);
	        tv_uploader.setText(item.description);

	        lly_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                    // The user id is passed to UserPageActivity under the "user_code" key.
                    NV.startActivity(mContext, UserPageActivity.class, "user_code", item.user_id);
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
	public void setArraysString(ArrayList<GiftListResult.GiftUserItem> arrays){
		mArrays = arrays;
		initMarqueeTextView();
	}
	
}
