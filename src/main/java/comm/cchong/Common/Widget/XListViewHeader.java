/*
 * Pull-to-refresh header for a list: an arrow, hint text and progress bar inside a content view
 * whose top margin is shifted so that only part of it shows. setState moves between normal, ready
 * and refreshing. It swaps the arrow for the progress bar and plays a flip animation between
 * normal and ready. setVisiableHeight and getVisiableHeight treat the top margin as visible height
 * minus full height, so both depend on the full height measured once at construction.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

public class XListViewHeader extends LinearLayout {
	public LinearLayout mContainer;
	public ImageView mArrowImageView;
	public ProgressBar mProgressBar;
	public TextView mHintTextView;
	public int mState = STATE_NORMAL;
	public Animation mRotateUpAnim;
	public Animation mRotateDownAnim;
	public final int ROTATE_ANIM_DURATION = 180;
	/**
	 * Natural height of the content, set in initView; every visible-height calculation is relative
	 * to it.
	 */
	public int mHeaderFullHeight = 0;
	public ViewGroup mHeaderContent;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		this.addView(this.mContainer, lp);

		this.mHeaderContent = (ViewGroup) this.mContainer.findViewById(R.id.xlistview_header_content);
		this.mArrowImageView = (ImageView) this.mHeaderContent.findViewById(R.id.xlistview_header_arrow);
		this.mHintTextView = (TextView) this.mHeaderContent.findViewById(R.id.xlistview_header_hint_textview);
		this.mProgressBar = (ProgressBar) this.mHeaderContent.findViewById(R.id.xlistview_header_progressbar);

		// RELATIVE_TO_SELF makes the arrow turn about its own centre; fillAfter keeps the end
		// angle once the animation finishes.
		this.mRotateUpAnim = new RotateAnimation(0.0F, -180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		this.mRotateUpAnim.setFillAfter(true);
		this.mRotateDownAnim = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		this.mRotateDownAnim.setFillAfter(true);

		// measure(0, 0) passes UNSPECIFIED specs, so the measured height is what the content wants
		// with no limit from a parent.
		this.mHeaderContent.measure(0, 0);
		this.mHeaderFullHeight = this.mHeaderContent.getMeasuredHeight();
	}

	public void hide() {
		this.mHeaderContent.setVisibility(View.GONE);
	}

	public void show() {
		this.mHeaderContent.setVisibility(View.VISIBLE);
	}

	public void setState(int state) {
		// Repeating the current state returns early, so a running animation is not restarted.
		if (state == this.mState)
			return;

		if (state == STATE_REFRESHING) {
			this.mArrowImageView.clearAnimation();
			this.mArrowImageView.setVisibility(View.INVISIBLE);
			this.mProgressBar.setVisibility(View.VISIBLE);
		} else {
			this.mArrowImageView.setVisibility(View.VISIBLE);
			// INVISIBLE, so the bar keeps its space and the layout does not shift.
			this.mProgressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Only a move from ready back to normal flips the arrow down; coming from refreshing,
			// the arrow was hidden, so it is just reset.
			if (this.mState == STATE_READY)
				this.mArrowImageView.startAnimation(this.mRotateDownAnim);
			if (this.mState == STATE_REFRESHING)
				this.mArrowImageView.clearAnimation();
			this.mHintTextView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.mState != STATE_READY) {
				// Clearing first drops any end angle held by fillAfter, so the up rotation starts
				// from the unrotated arrow.
				this.mArrowImageView.clearAnimation();
				this.mArrowImageView.startAnimation(this.mRotateUpAnim);
				this.mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			this.mHintTextView.setText(R.string.loading);
			break;
		}

		// Stored last, because the switch above compares against the previous state.
		this.mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative heights clamp to 0, which shifts the content fully out of view.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.mHeaderContent.getLayoutParams();
		// With a full height of 120 and height 50, topMargin becomes -70, moving the content 70 px
		// up; a height of 120 gives margin 0.
		lp.topMargin = (height - this.mHeaderFullHeight);
		this.mHeaderContent.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) this.mHeaderContent.getLayoutParams();
		// Inverse of setVisiableHeight: a margin of -70 with a full height of 120 gives back 50.
		int height = this.mHeaderFullHeight + lp.topMargin;
		return height;
	}
}
