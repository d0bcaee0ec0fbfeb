/*
 * Sends a hand-entered blood pressure correction for one user to the server and parses the reply
 * into FixResult. Although this is a POST request, all three values travel in the URL query, and
 * the body is left empty. The reply carries a status, a message and the correction's text and
 * date.
 */
package app.ad;

import android.net.Uri;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class BpFixRequest extends PostRequest {

	public String mBP;
	public String mBase;
	public String mUserID;

	public BpFixRequest(String userid, String bp,String base,BaseApiRequest.Callback cb) {
		super(cb);
		mUserID=userid;
		mBP=bp;
		mBase=base;
	}

	@Override
	public String buildUrlQuery() {
		// Each value goes through Uri.encode, so a space or '&' in the reading, base or username
		// cannot split or add query parameters.
		return "https://www.health-app.example/api" + "/do_fix.php" + "?" + "Action=addFix_hand" + "&" + "value=" + Uri.encode(mBP)+"&base="+Uri.encode(mBase)+"&username="+Uri.encode(mUserID);
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new FixResult();
	}

	@Override
	public String[] getPostData() {
		// An empty array leaves the POST body without fields, because everything the server needs
		// is already in the URL.
		return new String[0];
	}

	public class FixResult extends JSONableObject
	{
		@JSONDict(key="status")
		public String status="";
		@JSONDict(key="msg")
		public String msg="";
		@JSONDict(key="fix_str")
		public String fix_str="";
		@JSONDict(key="fix_date")
		public String fix_date="";
	}
}
