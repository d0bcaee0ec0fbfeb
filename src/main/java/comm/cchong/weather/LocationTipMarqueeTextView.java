/*
 * Vertical text ticker: a ViewFlipper holding one TextView per string, which slides each line in
 * from the bottom and out at the top. initBasicView inflates the flipper, starts flipping and
 * loads the default size and colour. setTextArraysString stores the strings and listener and
 * rebuilds the children. setTextSize and setTextColor only take effect on the next rebuild. After
 * releaseResources the flipper field is null, so initMarqueeTextView and setViewFlipperInterval
 * must not be called afterwards.
 */
package comm.cchong.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import comm.cchong.BloodAssistant.R;

import app.actionbar.ViewClickListener;

import java.util.ArrayList;

public class LocationTipMarqueeTextView extends LinearLayout {

	public Context mContext;
	public View marqueeTextView;
	public ViewFlipper viewFlipper;

	public float mFontSize;// 设置字体大小
	public int mTextColor; // 设置字体颜色
	public ArrayList<String> mTextArrays = new ArrayList<String>();
	public ViewClickListener mMarqueeTextViewClickListener; // 点击监听
	
	public LocationTipMarqueeTextView(Context context) {
		super(context);
		this.mContext = context;
		initBasicView();
	}

	public LocationTipMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initBasicView();
	}

	/**
	 * Flipping starts here, before any text is added; it has no visible effect until
	 * initMarqueeTextView adds children.
	 */
	public void initBasicView() {
		marqueeTextView = LayoutInflater.from(mContext).inflate(R.layout.marquee_textview_layout, null);
		LinearLayout.LayoutParams linerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linerLayoutParams.gravity = Gravity.LEFT;
		addView(marqueeTextView, linerLayoutParams);

		viewFlipper = (ViewFlipper) marqueeTextView.findViewById(R.id.viewFlipper);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_in_bottom));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.mt_slide_out_top));
		viewFlipper.startFlipping();
		
		// Stored in pixels, which is why each item later sets its size with COMPLEX_UNIT_PX.
		mFontSize = mContext.getResources().getDimensionPixelOffset(R.dimen.text_normal);
		mTextColor = getResources().getColor(R.color.deep_sleep_background);
	}
	
	/**
	 * 动态加载到textview -- item 布局
	 */
	public void initMarqueeTextView() {

		// An empty list returns early and keeps whatever lines the flipper already holds.
		if (mTextArrays.size() == 0) {
			return;
		}
		
		// Clears the old lines so each call rebuilds from mTextArrays instead of appending to
		// them.
		viewFlipper.removeAllViews();

		for (int i = 0; i < mTextArrays.size(); i++) {
			TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.marquee_loctaion_tip_text_item, null);
			textView.setText(mTextArrays.get(i));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
			textView.setTextColor(mTextColor);
			// Every line shares the same listener; passing null leaves the lines without a click
			// handler.
			textView.setOnClickListener(mMarqueeTextViewClickListener);
			viewFlipper.addView(textView);
		}
	}

	/**
	 * 释放资源
	 */
	public void releaseResources() {
		if (marqueeTextView != null) {
			if (viewFlipper != null) {
				viewFlipper.stopFlipping();
				viewFlipper.removeAllViews();
				viewFlipper = null;
			}
			marqueeTextView = null;
		}
	}

	public void setTextArraysString(ArrayList<String> texts, ViewClickListener viewClickListener) {
		// Keeps a reference to the caller's list rather than a copy, so later changes to it show
		// up only after another rebuild.
		this.mTextArrays = texts;
		this.mMarqueeTextViewClickListener = viewClickListener;
		initMarqueeTextView();
	}
	
	public void setTextSize(float textSize) {
		mFontSize = textSize;
	}
	
	public void setTextColor(int textColor) {
		mTextColor = textColor;
	}
	
	/**
	 * 每隔多少时间向上
	 */
	public void setViewFlipperInterval(int delay) {
		viewFlipper.setFlipInterval(delay);
	}

}
