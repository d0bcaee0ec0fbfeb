package app.ad;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
		// All values travel in the query string. getPostData returns an empty array, so the POST
		// body carries nothing.
		return "https://www.health-app.example/api" + "/do_fix.php" + "?" + "Action=addFix_hand" + "&" + "value=" + enc(mBP)+"&base="+enc(mBase)+"&username="+enc(mUserID);
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(String.valueOf(s), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(s);
		}
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new FixResult();
	}

	@Override
	public String[] getPostData() {
		return new String[0];
	}

	/**
	 * This is a non-static inner class, so instances need an enclosing BpFixRequest. Its fields
	 * start as empty strings rather than null.
	 */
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
