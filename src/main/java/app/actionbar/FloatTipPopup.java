/*
 * Shows a short red text in a popup that drifts up and fades, then dismisses itself. The
 * constructor fixes the look and makes the popup ignore focus and touch. Either show method places
 * the window, above an anchor or centered on an activity's screen, then startFloat runs the
 * animation and posts the dismiss after the same DURATION.
 */
package app.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip such as "+1" that floats up over a view and fades out, then closes itself.
 */
public class FloatTipPopup extends PopupWindow {

	/**
	 * Milliseconds; used both as the animation length and as the delay before dismissing, so the
	 * window closes as the fade ends.
	 */
	public static final int DURATION = 800;

	public Context mContext;
	public TextView mTextView;

	public FloatTipPopup(Context context) {
		super(context);
		mContext = context;
		mTextView = new TextView(context);
		mTextView.setTextColor(Color.RED);
		mTextView.setTextSize(16);
		mTextView.setGravity(Gravity.CENTER);
		setContentView(mTextView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Not focusable and not touchable, so taps and keys keep going to the window underneath
		// while the tip floats.
		setFocusable(false);
		setTouchable(false);
	}

	public void setText(String text) {
		mTextView.setText(text);
	}

	public String getText() {
		return mTextView.getText().toString();
	}

	/**
	 * Shows the tip just above the anchor's top edge.
	 */
	public void show(View anchor) {
		// The text is measured before showing because the offsets below need its size.
		mTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Centers the tip over the anchor: anchor 100 wide and text 40 wide give xOff 30.
		int xOff = (anchor.getWidth() - mTextView.getMeasuredWidth()) / 2;
		// showAsDropDown places the popup under the anchor's bottom edge; going up by the anchor's
		// height plus the text's height sets the tip's bottom on the anchor's top, e.g. 80 + 30
		// gives -110.
		int yOff = -anchor.getHeight() - mTextView.getMeasuredHeight();
		showAsDropDown(anchor, xOff, yOff);
		startFloat();
	}

	/**
	 * Shows the tip in the middle of the screen.
	 */
	public void show() {
		// Only an Activity has a window to show over; any other context shows nothing.
		View root = mContext instanceof android.app.Activity
				? ((android.app.Activity) mContext).getWindow().getDecorView() : null;
		if (root == null) {
			return;
		}
		showAtLocation(root, Gravity.CENTER, 0, 0);
		startFloat();
	}

	public void startFloat() {
		AnimationSet set = new AnimationSet(true);
		// Moves the text up 60 pixels while fading it from opaque to clear; setFillAfter keeps it
		// faded until the window closes.
		set.addAnimation(new TranslateAnimation(0, 0, 0, -60));
		set.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		set.setDuration(DURATION);
		set.setFillAfter(true);
		mTextView.startAnimation(set);
		mTextView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The isShowing check skips tips already dismissed, and the catch covers a window
				// whose activity has gone.
				if (isShowing()) {
					try {
						dismiss();
					} catch (Exception e) {
						// the window may be gone with its activity
					}
				}
			}
		}, DURATION);
	}
}
