/*
 * Posts a new profile photo value for a user, with the password in the body and the endpoint
 * picked by app language.
 */
package app.coin.task;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class PhotoRequest extends PostRequest {

	public String mUsername;
	public String mPassword;
	public String mPhoto;

	public PhotoRequest(String uname, String password, String photo, BaseApiRequest.Callback callback) {
		super(callback);
		this.mUsername = uname;
		this.mPassword = password;
		this.mPhoto = photo;
	}

	@Override
	public String buildUrlQuery() {
		// Uri.encode escapes reserved characters in the photo value, such as '/' or ':', so they
		// stay inside the photo parameter; the username is inserted as is.
		String url = BloodApp.getInstance().isLanguageCN()?(String.format("https://www.app-backend.example/api/do_v2.php?Action=modify_photo&username=%s&photo=%s",
				mUsername, Uri.encode(mPhoto))):(String.format("https://www.app-backend.example/api/do_default_en.php?Action=modify_photo&username=%s&photo=%s",
						mUsername, Uri.encode(mPhoto))) ;
		return url;
	}

	@Override
	public String[] getPostData() {
		return new String[] { "password", mPassword };
	}

}
