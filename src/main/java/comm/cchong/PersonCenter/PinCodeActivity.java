/*
 * Hosts the screen for setting or removing the user's PIN. The title depends on whether a PIN is
 * already enabled. The screen adds a PinCodeDialogFragment into its content area only once.
 */
package comm.cchong.PersonCenter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportActivity;
import comm.cchong.Common.Dialog.PinCodeDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Navigator.URLRegister;

import app.lock.PinCodeManager;

@ContentView(id = R.layout.activity_pin_code)
@URLRegister(url = "cchong://usercenter/pincode/")
public class PinCodeActivity extends CCSupportActivity {

	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		// Only the title is chosen here; the fragment itself is created the same way in both
		// cases.
		if (PinCodeManager.isPinCodeEnabled(this)) {
			setTitle(R.string.del_my_pin_code);
		} else {
			setTitle(R.string.set_my_pin_code);
		}

		FragmentManager fm = getSupportFragmentManager();
		String tag = PinCodeActivity.class.getName();

		// The tag lookup stops recreation, such as after a rotation, from adding a second fragment
		// on top of the one the FragmentManager restored.
		if (fm.findFragmentByTag(tag) == null) {
			PinCodeDialogFragment dialogFragment = new PinCodeDialogFragment();
			FragmentTransaction fts = fm.beginTransaction();
			fts.add(R.id.content, dialogFragment, tag);
			fts.commit();
		}
	}

}
