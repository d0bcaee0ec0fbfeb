/*
 * Wraps a URL supplied by the caller as a GET request whose response maps to PostUrlListResult,
 * made of status, msg and a res array of ReplyInfo. buildUrlQuery returns the stored URL
 * unchanged, so the caller must pass the complete query.
 */
package app.feedback;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;
import app.userpage.ReplyInfo;

import java.util.ArrayList;

public class PostUrlListRequest extends GetRequest {
	
	public PostUrlListRequest(String url, BaseApiRequest.Callback callback) {
		super(callback);
		this.mURL = url;
	}

	public static final int DEFAULT_BOARD_ID = 1;

	public String mURL;
	

	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new PostUrlListResult();
	}

	public class PostUrlListResult extends JSONableObject {

		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String msg;

		@JSONDict(key = "res")
		public ArrayList<ReplyInfo> list;
	}
}
