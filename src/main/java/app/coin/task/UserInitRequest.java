/*
 * Posts the username in the query and the password in the body to the userInit_v2 action, always
 * on the do_v2 script. The reply is parsed into InitResult, with the user info and app config.
 */
package app.coin.task;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class UserInitRequest extends PostRequest {

	public String mUsername;
	public String mPassword;

	public UserInitRequest(String uname, String paswrd, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
	}

	@Override
	public String buildUrlQuery() {
		String url = String.format("https://www.app-backend.example/api/do_v2.php?Action=userInit_v2&username=%s",
				mUsername);
		return url;
	}

	@Override
	public String[] getPostData() {
		return new String[] { "password", mPassword };
	}

	@Override
	public BaseApiRequest.Result parseResponseString(Context ctx, String res) {
		return new BaseApiRequest.Result(new InitResult().fromJSONString(res));
	}
}
