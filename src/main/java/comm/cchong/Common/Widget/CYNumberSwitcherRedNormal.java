/*
 * Puts an integer in a TextSwitcher and optionally animates it upward from 0. start creates a
 * ValueAnimator spanning 0 to mNumber for mDuration ms and shows each value it yields. setNumber
 * and redraw show the stored value immediately, and clear cancels the count and shows 0.
 */
package comm.cchong.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.ui.anim.AnimationNode;

import comm.cchong.BloodAssistant.R;

public class CYNumberSwitcherRedNormal extends TextSwitcher implements AnimationNode, ViewSwitcher.ViewFactory {
	public int mNumber;
	public long mDuration = 1500;
	public ValueAnimator mAnimator;

	public CYNumberSwitcherRedNormal(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public CYNumberSwitcherRedNormal(Context context) {
		super(context);

		init();
	}

	private void init() {
		// The factory must be set so the switcher can create, through makeView, the TextViews that
		// setText fills.
		setFactory(this);
	}

	public int getNumber() {
		return this.mNumber;
	}

	public void setNumber(int number) {
		this.mNumber = number;

		setText(String.valueOf(number));
	}

	@Override
	public View makeView() {
		TextView textView = new TextView(getContext());
		// Size 36 in scaled pixels, red, centered.
		textView.setTextSize(36);
		textView.setTextColor(getResources().getColor(R.color.text_red));
		textView.setGravity(Gravity.CENTER);

		return textView;
	}

	@Override
	public void clear() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
		}

		setText("0");
	}

	@Override
	public void redraw() {
		setText(String.valueOf(mNumber));
	}

	@Override
	public void setDuration(long duration) {
		this.mDuration = duration;
	}

	@Override
	public void start() {
		// No ValueAnimator exists before Honeycomb, so the final value is shown with no count.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			redraw();
			return;
		}

		// The range starts at 0 whatever mNumber is, so a negative value counts downward.
		mAnimator = ValueAnimator.ofInt(0, mNumber);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});

		mAnimator.setDuration(mDuration);
		mAnimator.start();
	}
}
