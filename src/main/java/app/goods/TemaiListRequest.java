/*
 * Fetches the full goods list from a fixed GET URL and parses the reply into TemaiListResult,
 * which TemaiAdapter then displays.
 */
package app.goods;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TemaiListRequest extends GetRequest {

	public TemaiListRequest(BaseApiRequest.Callback cb) {
		super(cb);
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new TemaiListResult();
	}

	@Override
	public String buildUrlQuery() {
		return "https://www.health-app.example/api/do_v2.php?Action=getTemaiListAll";
	}
}
