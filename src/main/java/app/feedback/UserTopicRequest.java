/*
 * Requests one page of topics posted by the given user, 20 per page, parsed into a
 * TopicListResult.
 */
package app.feedback;

import android.net.Uri;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class UserTopicRequest extends GetRequest {
	
	/* pages should >= 1 */
	public UserTopicRequest(String username, int offset, BaseApiRequest.Callback callback) {
		super(callback);
		// Offset 0 gives page 1 and offset 40 gives page 3, since each page holds 20 items.
		mPageNum = (offset / 20) + 1;
		this.mUsername = username;
	}

	public static final int DEFAULT_BOARD_ID = 1;

	public int mPageNum;
	public String mUsername;
	
	@Override
	public String buildUrlQuery() {
		// Uri.encode keeps special characters in the username from breaking the query string.
		return String.format("http://www.health-service.example/api/do_topic.php?Action=getUserTopicList&username=%s&pages=%d&nums=20", Uri.encode(mUsername), mPageNum);
	}
	
	@Override
	public JSONableObject prepareResultObject() {
		return new TopicListResult();
	}
}
