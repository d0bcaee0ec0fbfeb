/*
 * Posts a registration that carries a verification code and an invite code in the query and the
 * password in the body. It always uses the do_v2 script, with no language switch, and reads the
 * reply as a LoginResult.
 */
package app.coin.task;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class RegisterVcodeRequest extends PostRequest {

	public String mUsername = "";
	public String mPassword = "";
	public String mVcode = "";
	/**
	 * The constructor overwrites every default, so a null argument stays null and String.format
	 * writes it as "null".
	 */
	public String mInviteCode = "";

	public RegisterVcodeRequest(String uname, String paswrd, String vcode, String inviteCode, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = paswrd;
		this.mVcode = vcode;
		this.mInviteCode = inviteCode;
	}

	@Override
	public String buildUrlQuery() {
		String url = String.format("https://www.app-backend.example/api/do_v2.php?Action=userRegister_vcode&username=%s&vcode=%s&invitecode=%s",
				mUsername, mVcode, mInviteCode);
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
