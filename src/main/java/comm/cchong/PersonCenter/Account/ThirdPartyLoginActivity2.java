/*
 * A login screen reachable by URL that reads an account type and an auth-only flag from intent
 * extras and takes all login behavior from LoginActivity40. It only changes the title, to the
 * sina_login string, when the account type is 1.
 */
package comm.cchong.PersonCenter.Account;

import android.annotation.SuppressLint;
import android.os.Bundle;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.URLRegister;

@ContentView(idStr = "activity_3party2")
@URLRegister(url="cchong://account/login/3party2/")
public class ThirdPartyLoginActivity2 extends LoginActivity40 {
	/**
	 * Read from extra "c0"; only the value 1 changes the title.
	 */
	@IntentArgs(key = "c0")
	private int mAccountType;

	/**
	 * Read from extra "c1"; it stays false when the extra is absent.
	 */
	@IntentArgs(key = "c1")
	private boolean mIsAuthOnly = false;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);

		//设置标题
		if(mAccountType == 1){
            setTitle(getString(R.string.sina_login));
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
