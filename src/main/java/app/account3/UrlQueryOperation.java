/*
 * Issues a GET request to a URL given by the caller and parses the JSON reply into an ApiResponse
 * with string fields msg, result and status.
 */
package app.account3;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class UrlQueryOperation extends GetRequest {
	public String mURL;

	public UrlQueryOperation(String url, BaseApiRequest.Callback cb) {
		super(cb);
		this.mURL = url;
	}

	/**
	 * The stored URL is returned unchanged, with nothing added here.
	 */
	@Override
	public String buildUrlQuery() {
		return mURL;
	}

	public static final int DEFAULT_BOARD_ID = 1;

	public class ApiResponse extends JSONableObject {
		@JSONDict(key = "msg")
		public String msg;
		@JSONDict(key = "result")
		public String result;
		@JSONDict(key = "status")
		public String status;

	}

	@Override
	public JSONableObject prepareResultObject() {
		return new ApiResponse();
	}

}
