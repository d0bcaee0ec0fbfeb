/*
 * GET request to do_coin_ex.php with the current username. The reply is read into a
 * TodayYdNewsIncResult, whose single number sits under the key result rather than value as in the
 * coin requests.
 */
package app.wellatro.api;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TodayYdNewsIncRequest extends GetRequest {
	public TodayYdNewsIncRequest(BaseApiRequest.Callback cb) {
		super(cb);
	}
	@Override
	public String buildUrlQuery() {
		String queryUrl = "";
		queryUrl += "http://www.app-server.example/api/do_coin_ex.php?Action=get_today_yd_news_inc";
		queryUrl += "&username=";
		queryUrl += BloodApp.getInstance().getCCUser().Username;
		return queryUrl;
	}
	public class TodayYdNewsIncResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";
		@JSONDict(key = "msg")
		public String msg = "";
		/**
		 * Holds its initial 0 unless the reply sets it.
		 */
		@JSONDict(key = "result")
		public int result = 0;
	}
	@Override
	public JSONableObject prepareResultObject() {
		return new TodayYdNewsIncResult();
	}
}
