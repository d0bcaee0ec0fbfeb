/*
 * Requests the coin-usage list for one given username and has the reply parsed into a
 * CoinUsageResult.
 */
package app.gift;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class UserGiftListRequest extends GetRequest {

	/**
	 * Sent as the username parameter exactly as given, with no encoding.
	 */
	public String mUseId = "";
	public UserGiftListRequest(String useCode, Callback callback) {
		super(callback);
		mUseId = useCode;
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.healthapp.example/api/do_gift.php?Action=get_gift_list_v2" + "&username=" + mUseId;
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new CoinUsageResult();
	}
}
