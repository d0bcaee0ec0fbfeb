/*
 * GET request for the comments on one article. The article ID given to the constructor is appended
 * to the query, and the reply goes into a CommentListResult.
 */
package app.wellatro.api;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class CommentListRequest extends GetRequest {
	public CommentListRequest(String articleID, BaseApiRequest.Callback cb) {
		super(cb);
		mArticleID = articleID;
	}
	public String mArticleID;

	@Override
	public String buildUrlQuery() {
		String queryUrl = "";
		queryUrl += "http://www.app-server.example/api/do_yd.php?Action=get_comment";
		queryUrl += "&article_id=";
		// Appended as given; a null ID becomes the literal text "null".
		queryUrl += mArticleID;
		return queryUrl;
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new CommentListResult();
	}
}
