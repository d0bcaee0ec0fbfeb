/*
 * Builds the GET query for one page of ten videos in a class and parses the reply into a
 * NewsResponse. The Chinese or English list action is chosen from the app language when the URL is
 * built.
 */
package app.video;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.news.NewsResponse;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class VideoListRequest extends GetRequest {

	public int mPageNum;
	public int mClassID;

	public VideoListRequest(int position, int start, BaseApiRequest.Callback callback) {
		super(callback);

		// Pages hold 10 items here rather than 20, so start 25 gives page 3.
		mPageNum = (start/10) + 1;
		mClassID = position;
	}

	@Override
	public String buildUrlQuery() {
		String url;
		if (BloodApp.getInstance().isLanguageCN())
			url = "http://www.health-forum.example/api/do_bbs.php?Action=" + "getVideoList";
		else
			url = "http://www.health-forum.example/api/do_bbs.php?Action=" + "getVideoList_en";
		
		url += "&pages=";
		url += mPageNum;
		url += "&class_id=";
		url += mClassID;
		url += "&nums=";
		url += 10;
		return url;
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new NewsResponse();
	}
}
