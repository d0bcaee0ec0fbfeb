/*
 * Requests one page of gift list entries for the logged-in user, turning a start position into a
 * page number and parsing the reply into a GiftListResult.
 */
package app.gift;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class PagedGiftListRequest extends GetRequest {

	public int mPageNum;

	public PagedGiftListRequest(int startPos, Callback callback) {
		super(callback);
		// 20 items per page, page numbers start at 1
		mPageNum = startPos / 20+1;
	}

	@Override
	public String buildUrlQuery() {
		String tmp = "http://www.healthapp.example/api/do_gift.php?Action=getGiftList_v2";
		
		// For example, startPos 45 gives 45/20+1 = 3, which with nums=20 covers positions 40 to
		// 59.
		tmp += "&pages=" + mPageNum;
		tmp += "&nums=" + 20;
		tmp += "&username=";
		tmp += BloodApp.getInstance().getCCUser().Username;
		
		return tmp;
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new GiftListResult();
	}

}
