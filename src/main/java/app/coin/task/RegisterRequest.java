/*
 * Posts a new account registration, with username, type, nickname and face in the query and the
 * password in the body. The reply is read as a LoginResult. The four constructors fill more fields
 * in turn, and any field not given keeps its empty default, so the query always carries every
 * parameter, some left blank.
 */
package app.coin.task;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.net.URLEncoder;

public class RegisterRequest extends PostRequest {

	/**
	 * The empty defaults keep String.format from writing "null" for fields that a shorter
	 * constructor leaves unset.
	 */
	public String mUsername = "";
	public String mPassword = "";
	public String mUserType = "";
	public String mNickname = "";
	public String mUserFace = "";

	public RegisterRequest(String uname, String paswrd, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
	}

	public RegisterRequest(String uname, String paswrd, String type, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
		this.mUserType = type;
	}

	public RegisterRequest(String uname, String paswrd, String type, String nickname, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
		this.mUserType = type;
		// Nickname and face are URL-encoded here so buildUrlQuery can insert them directly;
		// username and type are inserted as given.
		this.mNickname = URLEncoder.encode(nickname);
	}

	public RegisterRequest(String uname, String paswrd, String type, String nickname, String userFace, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
		this.mUserType = type;
		this.mNickname = URLEncoder.encode(nickname);
		this.mUserFace = URLEncoder.encode(userFace);
	}

	@Override
	public String buildUrlQuery() {
		// Both language branches send the same parameters in the same order.
		String url =  BloodApp.getInstance().isLanguageCN()?(String.format("https://www.app-backend.example/api/do_v2.php?Action=userRegister&username=%s&usertype=%s&nickname=%s&userface=%s",
				mUsername, mUserType, mNickname, mUserFace)):(String.format("https://www.app-backend.example/api/do_default_en.php?Action=userRegister&username=%s&usertype=%s&nickname=%s&userface=%s",
				mUsername, mUserType, mNickname, mUserFace));
		return url;
	}

	@Override
	public String[] getPostData() {
		return new String[] { "password", mPassword };
	}

	@Override
	public BaseApiRequest.Result parseResponseString(Context ctx, String res) {
		return new BaseApiRequest.Result(new LoginResult().fromJSONString(res));
	}
}
