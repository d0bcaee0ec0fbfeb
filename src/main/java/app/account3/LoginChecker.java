/*
 * Gates actions on login: checkUser returns true if the current user has a username, otherwise it
 * opens the login screen and returns false.
 */
package app.account3;

import android.content.Context;
import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.PersonCenter.Account.CChongLoginActivity40;

public class LoginChecker {
	public static boolean checkUser(Context context) {
		if (TextUtils.isEmpty(BloodApp.getInstance().getCCUser().Username)) {
			NV.startActivity(context, CChongLoginActivity40.class);
			return false;
		}
		return true;
	}
}
