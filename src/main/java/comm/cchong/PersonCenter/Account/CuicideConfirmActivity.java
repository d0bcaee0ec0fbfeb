/*
 * Handles the final step of account cancellation. The cancel button opens a dialog that cannot be
 * dismissed without choosing, and choosing confirm sends an AccountCancelRequest with the current
 * username and the password saved under cc2. On a "success" status the app's current user is
 * replaced by an empty UserInfo, keys cc1 to cc4 are blanked and a toast is shown. The activity
 * then finishes and relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP. Any other
 * status toasts the server message, and an exception while handling the reply toasts a generic
 * failure.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.Common.Dialog.AlertDialogFragment;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.coin.task.StatusResult;
import app.coin.task.AccountCancelRequest;
import app.net.UserInfo;

@ContentView(id = R.layout.activity_user_suicide_coinfirm)
public class CuicideConfirmActivity extends CCSupportNetworkActivity {
	
	@Override
	public void onContinueCreate(Bundle savedInstanceState) {
		super.onContinueCreate(savedInstanceState);
		
		setTitle("注销账号");
		View btnSuiCide = findViewById(R.id.btn_suicide);
		if (btnSuiCide != null) {
			btnSuiCide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDlg();
				}
			});
		}
	}

	public void showDlg() {
		AlertDialogFragment d = new AlertDialogFragment();
		// setCanCancel(false) forces an explicit choice. Buttons are listed confirm first, so
		// index 0 is confirm and any other index does nothing.
		d.setCanCancel(false).setTitle("确认注销账户").setMessage("注销账户不可恢复，确认注销账户？")
				.setButtons(getString(R.string.confirm), getString(R.string.cancel)).setOnButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							suicideCoinfirm();
						}
					}
				});
		showDialog(d, "");

	}


	public void suicideCoinfirm() {
		try {
			ToastErrorListener l = new ToastErrorListener(getApplicationContext()) {

				@Override
				public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
					try {
						StatusResult rr = (StatusResult) result.getData();
						if ("success".equals(rr.status)) {
							// A new, empty UserInfo replaces the current user, so code that checks
							// for a non-empty username treats the app as signed out.
							UserInfo newUser = new UserInfo();
							BloodApp.getInstance().setCCUser(newUser);
							PreferenceUtils.set(getApplication(), "cc1", "");
							PreferenceUtils.set(getApplication(), "cc2", "");
							PreferenceUtils.set(getApplication(), "cc3", "");
							PreferenceUtils.set(getApplication(), "cc4", "");

							Toast.makeText(CuicideConfirmActivity.this, "账户已经注销", Toast.LENGTH_LONG).show();
							finish();
							Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
							// Restarts from the launcher entry with CLEAR_TOP so that activities
							// already above it in the task are removed.
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						} else {
							Toast.makeText(CuicideConfirmActivity.this, rr.msg, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CuicideConfirmActivity.this, "注销失败", Toast.LENGTH_LONG).show();
					}
				}
			};
			UserInfo ccUser = BloodApp.getInstance().getCCUser();
			// The password is read from preferences, where CChongLoginActivity40 stores it, and
			// defaults to an empty string if the key is absent.
			String pin = PreferenceUtils.get(getApplication(), "cc2", "");
			AccountCancelRequest lr = new AccountCancelRequest(ccUser.Username, pin, l);
			getScheduler().sendOperation(lr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
