package app.coin.task;

import android.content.Context;
import android.net.Uri;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class UserInitRequest extends GetRequest {

	public String mUsername;
	public String mPassword;

	public UserInitRequest(String uname, String paswrd, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
	}

	@Override
	public String buildUrlQuery() {
		String url = String.format("http://www.app-backend.example/api/do_v2.php?Action=userInit_v2&username=%s&password=%s",
				mUsername, Uri.encode(mPassword));
		return url;
	}

	@Override
	public BaseApiRequest.Result parseResponseString(Context ctx, String res) {
		return new BaseApiRequest.Result(new InitResult().fromJSONString(res));
	}
}
