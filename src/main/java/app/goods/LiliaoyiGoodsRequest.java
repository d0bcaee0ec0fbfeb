/*
 * Fetches one featured goods record from a fixed GET URL with no parameters, and parses the reply
 * into LiliaoyiGoodsResult.
 */
package app.goods;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class LiliaoyiGoodsRequest extends GetRequest {

	public LiliaoyiGoodsRequest(BaseApiRequest.Callback cb) {
		super(cb);
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new LiliaoyiGoodsResult();
	}

	@Override
	public String buildUrlQuery() {
		return "https://www.health-app.example/api/do_v2.php?Action=getLiliaoyiGoods";
	}

}
