/*
 * When a field gains focus, this smoothly scrolls the login screen's mScrollView to the field's
 * top offset within its parent; losing focus does nothing.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 输入框得到焦点时，把它滚到可见处
 */
public class FocusChangeListener implements View.OnFocusChangeListener {

	final CChongLoginActivity40_V2 activity;

	public FocusChangeListener(CChongLoginActivity40_V2 activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.mScrollView.smoothScrollTo(0, v.getTop());
		}
	}
}
