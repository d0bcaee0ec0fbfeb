/*
 * Builds a list footer in code: a centred horizontal row holding a small spinner and a hint label,
 * which is the only child of this layout. setState records the state and sets the spinner's
 * visibility and the hint text to match. setBottomMargin, hide and show change the layout params
 * of that inner row, not of the footer itself.
 */
package comm.cchong.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import comm.cchong.BloodAssistant.R;

/**
 * The "load more" footer of a list: a hint to tap (STATE_NORMAL), to let go (STATE_READY), or a
 * spinner while the next page loads (STATE_LOADING).
 */
public class XListViewFooter extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	public int mState = STATE_NORMAL;
	public LinearLayout mContentView;
	public ProgressBar mProgressBar;
	public TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		// 10 density-independent pixels in device pixels. A density of 2.0 gives 20; at 1.5 the
		// result is 15, and the int cast truncates any fraction.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(HORIZONTAL);
		mContentView.setGravity(Gravity.CENTER);
		mContentView.setPadding(pad, pad, pad, pad);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContentView.addView(mProgressBar);
		mHintView = new TextView(context);
		mHintView.setPadding(pad, 0, 0, 0);
		mContentView.addView(mHintView);
		// The inner row fills the width. Because it is added to this LinearLayout, its params are
		// LinearLayout.LayoutParams, which the casts in setBottomMargin, getBottomMargin, hide and
		// show rely on.
		addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Sets the first hint text and hides the spinner; without this call the label would start
		// empty and the spinner would show.
		setState(STATE_NORMAL);
	}

	/**
	 * The bottom margin of the content grows while the list is pulled up past its end.
	 */
	public void setBottomMargin(int height) {
		// A negative height is ignored, so the previous margin stays; 0 removes the extra space.
		if (height < 0) {
			return;
		}
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		return ((LayoutParams) mContentView.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		// Collapses the row to zero height while it stays attached, so the footer takes no room;
		// show puts WRAP_CONTENT back.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}

	public void setState(int state) {
		mState = state;
		// Any value other than LOADING or READY, including unknown ones, gets the normal look, but
		// mState still keeps the raw value that was passed in.
		if (state == STATE_LOADING) {
			mProgressBar.setVisibility(VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_loading);
		} else if (state == STATE_READY) {
			mProgressBar.setVisibility(GONE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else {
			mProgressBar.setVisibility(GONE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public int getState() {
		return mState;
	}
}
