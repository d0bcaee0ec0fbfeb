/*
 * Shows the password-entry layout and binds its text field, with the submit button routed to
 * onSubmitPassword through ClickResponder; the screen can be opened through its registered URL.
 */
package comm.cchong.PersonCenter.Account;

import android.view.View;
import android.widget.EditText;

import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Annotation.ClickResponder;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.ViewBinding;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(id = R.layout.activity_set_password)
@URLRegister(url="cchong://register/setpass/")
public class SetPasswordActivity extends CCSupportNetworkActivity {
	/**
	 * Bound through ViewBinding to the setpassword_textedit_pass field in the layout.
	 */
	@ViewBinding(id = R.id.setpassword_textedit_pass)
	protected EditText mPasswordEdit;

	@ClickResponder(idStr = "setpassword_button_submit")
	protected void onSubmitPassword(View v) {

	}

}
