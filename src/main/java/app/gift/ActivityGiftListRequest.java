/*
 * Requests the activity gift list through a fixed GET query with no parameters and has the reply
 * parsed into a new GiftListResult.
 */
package app.gift;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class ActivityGiftListRequest extends GetRequest {

	public ActivityGiftListRequest(Callback callback) {
		super(callback);
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new GiftListResult();
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.healthapp.example/api/do_gift.php?Action=get_gift_list_activity_v2";
	}
}
