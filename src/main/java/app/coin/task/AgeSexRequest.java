package app.coin.task;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class AgeSexRequest extends GetRequest {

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
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("http://www.app-backend.example/api/do_v2.php?Action=modify_age_sex&username=%s&password=%s&age=%s&sex=%s",
				mUsername, Uri.encode(mPassword), mAge, mSex)):(String.format("http://www.app-backend.example/api/do_default_en.php?Action=modify_age_sex&username=%s&password=%s&age=%s&sex=%s",
						mUsername, Uri.encode(mPassword), mAge, mSex)) ;
		return url;
	}

}
