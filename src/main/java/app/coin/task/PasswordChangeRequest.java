/*
 * Posts a password change, with the username in the query and the current and new passwords in the
 * body. The reply is read as a StatusResult, and the script is chosen by app language.
 */
package app.coin.task;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class PasswordChangeRequest extends PostRequest {

	public String mUsername;
	public String mPassword;
	public String mNewPassword;

	public PasswordChangeRequest(String uname, String paswrd, String newPassword, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
		this.mNewPassword = newPassword;
	}

	@Override
	public String buildUrlQuery() {
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("https://www.app-backend.example/api/do_v2.php?Action=userChangePassword&username=%s",
				mUsername)):(String.format("https://www.app-backend.example/api/do_default_en.php?Action=userChangePassword&username=%s",
				mUsername));
		return url;
	}

	@Override
	public String[] getPostData() {
		// The body is a flat list of names and values: password with its value, then new_password
		// with its value.
		return new String[] { "password", mPassword, "new_password", mNewPassword };
	}

	@Override
	public BaseApiRequest.Result parseResponseString(Context ctx, String res) {
		return new BaseApiRequest.Result(new StatusResult().fromJSONString(res));
	}
}
