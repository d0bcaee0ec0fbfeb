/*
 * Posts a comment on an article with all of its data in the URL query; getPostData returns an
 * empty array. The comment text is encoded once in the constructor, and the username is read each
 * time the URL is built.
 */
package app.wellatro.api;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.net.URLEncoder;

public class PostCommentRequest extends PostRequest {

    public PostCommentRequest(String articleID, String content, BaseApiRequest.Callback cb) {
		super(cb);
		mArticleID = articleID;
		// Encoded so spaces and reserved characters survive in the query, for example "a b&c"
		// becomes "a+b%26c". Only the content is encoded; the article ID is appended as given.
		mContent = URLEncoder.encode(content);
	}
	public String mArticleID;
	public String mContent;
	@Override
	public String buildUrlQuery() {
		String queryUrl = "";
		queryUrl += "http://www.app-server.example/api/do_yd.php?Action=postYdComment";
		queryUrl += "&username=";              // 用户信息 
		queryUrl += BloodApp.getInstance().getCCUser().Username;
		queryUrl += "&article_id=";            // article_id : 资讯 ID
		queryUrl += mArticleID;
		queryUrl += "&content=";
		queryUrl += mContent;
		return queryUrl;
	}
	public class PostCommentResult extends JSONableObject{
		@JSONDict(
				key = "status"
				) 
		public String status = "";
		@JSONDict(
				key = "msg"
				) 
		public String msg = "";
	}
	@Override
	public JSONableObject prepareResultObject() {
		return new PostCommentResult();
	}
	@Override
	public String[] getPostData() {
		// Empty because every field already travels in the query string.
		return new String[]{};
	}

}
