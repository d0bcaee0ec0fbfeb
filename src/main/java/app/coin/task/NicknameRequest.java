/*
 * Posts a nickname change for a user, with the password in the body and the nickname in the query.
 * The script is chosen by app language.
 */
package app.coin.task;


import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.net.URLEncoder;

public class NicknameRequest extends PostRequest {

	public String mUsername;
	public String mPassword;
	public String mNickname;

	public NicknameRequest(String uname, String password, String nickname, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = password;
		// The nickname is encoded once here, so buildUrlQuery inserts it as is. URLEncoder.encode
		// without a charset uses the platform default and turns spaces into '+'.
		this.mNickname = URLEncoder.encode(nickname);
	}

	@Override
	public String buildUrlQuery() {
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("https://www.app-backend.example/api/do_v2.php?Action=modify_nickname&username=%s&nickname=%s",
				mUsername, mNickname)):(String.format("https://www.app-backend.example/api/do_default_en.php?Action=modify_nickname&username=%s&nickname=%s",
				mUsername, mNickname)) ;
		return url;
	}

	@Override
	public String[] getPostData() {
		return new String[] { "password", mPassword };
	}

}
