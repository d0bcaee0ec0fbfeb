/*
 * Sends a POST that updates a user's age and sex, with only the password in the body. It picks the
 * do_v2 script when the app language is Chinese and the default English script otherwise.
 */
package app.coin.task;


import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class AgeSexRequest extends PostRequest {

	public String mUsername;
	public String mPassword;
	public String mAge;
	public String mSex;

	public AgeSexRequest(String uname, String password, String age, String sex, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = password;
		this.mAge = age;
		this.mSex = sex;
	}

	@Override
	public String buildUrlQuery() {
		// Values are inserted with %s as given. Both branches send the same parameters and differ
		// only in the script path.
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("https://www.app-backend.example/api/do_v2.php?Action=modify_age_sex&username=%s&age=%s&sex=%s",
				mUsername, mAge, mSex)):(String.format("https://www.app-backend.example/api/do_default_en.php?Action=modify_age_sex&username=%s&age=%s&sex=%s",
						mUsername, mAge, mSex)) ;
		return url;
	}

	@Override
	public String[] getPostData() {
		return new String[] { "password", mPassword };
	}

}
