/*
 * Fetches the banner's goods list from a fixed GET URL and parses it into the same TemaiListResult
 * used for the full list.
 */
package app.goods;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TemaiBannerRequest extends GetRequest {

	public TemaiBannerRequest(BaseApiRequest.Callback cb) {
		super(cb);
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new TemaiListResult();
	}

	@Override
	public String buildUrlQuery() {
		return "https://www.health-app.example/api/do_store.php?Action=getTemaiListBanner";
	}
}
