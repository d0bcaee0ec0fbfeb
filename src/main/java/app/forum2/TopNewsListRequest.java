/*
 * Builds the GET query for one page of a board's news list with its top items, twenty per page, on
 * the do_bbs endpoint. It sends no user name and parses the reply into a TopicListResult.
 */
package app.forum2;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

/**
 * 置顶文章列表
 * 
 */
public class TopNewsListRequest  extends GetRequest {

	public int mPageNum;
	
	public int mForumid;
	public static final int DEFAULT_BOARD_ID = 1;

	/**
	 * @param startPosition start position of the list, passing 0 to get items from top
	 */
	public TopNewsListRequest(int fid, int startPosition, BaseApiRequest.Callback callback) {
		super(callback);

		// Start 0 gives page 1 and start 25 gives page 2, because each page holds 20 items.
		mPageNum = (startPosition/20) + 1;
		
		mForumid = fid;
	}
	
	/**
	 * 获取版块1的list
	 */
	public TopNewsListRequest(int start, BaseApiRequest.Callback callback) {
		super(callback);

		mPageNum = (start/20) + 1;
		
		mForumid = DEFAULT_BOARD_ID;
	}
	

	@Override
	public String buildUrlQuery() {
		String url;
		url = "http://www.health-forum.example/api/do_bbs.php?Action=" + "getNewsListWithTop";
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
