package app.coin.task;

import android.content.Context;
import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class PasswordChangeRequest extends GetRequest {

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
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("http://www.app-backend.example/api/do_v2.php?Action=userChangePassword&username=%s&password=%s&new_password=%s",
				mUsername, Uri.encode(mPassword), Uri.encode(mNewPassword))):(String.format("http://www.app-backend.example/api/do_default_en.php?Action=userChangePassword&username=%s&password=%s&new_password=%s",
				mUsername, Uri.encode(mPassword), Uri.encode(mNewPassword)));
		return url;
	}

	@Override
	public BaseApiRequest.Result parseResponseString(Context ctx, String res) {
		return new BaseApiRequest.Result(new StatusResult().fromJSONString(res));
	}
}
