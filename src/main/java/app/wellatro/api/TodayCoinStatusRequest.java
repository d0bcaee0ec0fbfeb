/*
 * GET request for the current user's coin status for today. It uses the same endpoint and username
 * parameter as CoinInfoRequest but a different Action, and its result has no value_total.
 */
package app.wellatro.api;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TodayCoinStatusRequest extends GetRequest {
	public TodayCoinStatusRequest(BaseApiRequest.Callback cb) {
		super(cb);
	}
	@Override
	public String buildUrlQuery() {
		String queryUrl = "";
		queryUrl += "http://www.app-server.example/api/do_task.php?Action=getTodayCoinStatus";
		queryUrl += "&username=";
		// Taken from BloodApp when the URL is built, so a CCUser must be set by then.
		queryUrl += BloodApp.getInstance().getCCUser().Username;
		return queryUrl;
	}
	/**
	 * Strings start empty and numbers at zero; as a non-static inner class, each result holds a
	 * reference to its request.
	 */
	public class TodayCoinStatusResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status = "";
		@JSONDict(key = "msg")
		public String msg = "";
		@JSONDict(key = "value")
		public int value = 0;
		@JSONDict(key = "value_today")
		public int value_today = 0;
	}
	@Override
	public JSONableObject prepareResultObject() {
		return new TodayCoinStatusResult();
	}
}
