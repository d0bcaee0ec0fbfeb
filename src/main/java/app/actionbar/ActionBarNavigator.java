/*
 * Makes the action bar's navigation image button act as a back button: showBackBtn sets whether it
 * is visible and sends its clicks to the activity's back handling.
 */
package app.actionbar;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class ActionBarNavigator extends ActionBarHelper {
	
	public ActionBarNavigator(AppCompatActivity activity) {
		this(activity, activity.getSupportActionBar().getCustomView());
	}

	public ActionBarNavigator(Activity act, View actionBarCustomView) {
		super(act, actionBarCustomView);
	}
	
	@Override
	public void showBackBtn(boolean bShow) {
		// INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
		mNaviImgBtn.setVisibility(bShow ? View.VISIBLE : View.INVISIBLE);

		mNaviImgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.onBackPressed();
			}
		});
	}
}
