package app.coin.task;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

import java.net.URLEncoder;

public class NicknameRequest extends GetRequest {

	public String mUsername;
	public String mPassword;
	public String mNickname;

	public NicknameRequest(String uname, String password, String nickname, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = password;
		this.mNickname = URLEncoder.encode(nickname);
	}

	@Override
	public String buildUrlQuery() {
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("http://www.app-backend.example/api/do_v2.php?Action=modify_nickname&username=%s&password=%s&nickname=%s",
				mUsername, Uri.encode(mPassword), mNickname)):(String.format("http://www.app-backend.example/api/do_default_en.php?Action=modify_nickname&username=%s&password=%s&nickname=%s",
				mUsername, Uri.encode(mPassword), mNickname)) ;
		return url;
	}

}
