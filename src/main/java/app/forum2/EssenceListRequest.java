/*
 * Builds the GET query for one page of a board's essence topic list, twenty per page, and returns
 * an empty TopicListResult for the reply to be parsed into. Page and board are fixed when the
 * request is made, while the user name is read when the URL is built.
 */
package app.forum2;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

/**
 * 精华主题列表
 * 
 */
public class EssenceListRequest extends GetRequest {

	public int mPageNum;
	
	public int mForumid = 0;
	public static final int DEFAULT_BOARD_ID = 1;

	/**
	 * @param startPosition start position of the list, passing 0 to get items from top
	 */
	public EssenceListRequest(int fid, int startPosition, BaseApiRequest.Callback callback) {
		super(callback);

		// This turns a zero-based start into a one-based page of 20, so start 0 gives page 1 and
		// start 45 gives page 3.
		mPageNum = (startPosition/20) + 1;
		
		mForumid = fid;
	}
	
	/**
	 * 获取版块1的list
	 */
	public EssenceListRequest(int start, BaseApiRequest.Callback callback) {
		super(callback);

		mPageNum = (start/20) + 1;
		
		mForumid = DEFAULT_BOARD_ID;
	}
	

	@Override
	public String buildUrlQuery() {
		String url;
		url = "http://www.health-forum.example/api/do_hot.php?Action=" + "getBBSJinghuaList";
		url += "&username=";
		// Unlike the other list requests here, this one URL-encodes the user name before appending
		// it.
		url += Uri.encode(BloodApp.getInstance().getCCUser().Username);
		url += "&class_id=";
		url += mForumid;
		url += "&pages=";
		url += mPageNum;
		url += "&nums=";
		url += 20;
		return url;
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new TopicListResult();
	}
}
