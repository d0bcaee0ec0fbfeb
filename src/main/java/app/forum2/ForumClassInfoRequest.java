/*
 * Builds a GET query for a board's descriptive info from its class id alone, with no paging and no
 * user name, and parses the reply into a TopicListResult.
 */
package app.forum2;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

/**
 * 论坛说明信息请求
 * 
 */
public class ForumClassInfoRequest  extends GetRequest {
	public int mForumid = 1;

	public ForumClassInfoRequest(int fid, BaseApiRequest.Callback callback) {
		super(callback);
		
		// This replaces the field's default of board 1.
		mForumid = fid;
	}

	@Override
	public String buildUrlQuery() {
		String url;
		url = "http://www.health-forum.example/api/do_bbs.php?Action=" + "getClassInfo";
		url += "&class_id=";
		url += mForumid;
		return url;
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new TopicListResult();
	}
}
