/*
 * POSTs an article share to a URL carrying only the Action, with every field in the body.
 * getPostData returns key/value pairs, and it reads the username from BloodApp on each call.
 */
package app.wellatro.api;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class ShareArticleRequest extends PostRequest {

	public ShareArticleRequest(String title, String desc, String imgUrl, String articleUrl, String wellatroUrl,
			BaseApiRequest.Callback cb) {
		super(cb);
		mTitle = title; 
		mDesc = desc;
		mImageUrl = imgUrl;
		// The articleUrl argument is stored here and later sent under the article_id key.
		mArticleID = articleUrl;
		mWellatroUrl = wellatroUrl;
	}
	public String mTitle;
	public String mDesc;
	public String mImageUrl;
	public String mArticleID;
	public String mWellatroUrl;
	
	@Override
	public String[] getPostData() {
		// Flat array of alternating keys and values, six pairs in twelve slots; an entry added out
		// of step would shift every later key onto a value.
		return new String[] {
			"title", 
			mTitle,  // title : 标题
			"desc",
			mDesc,  // desc : 摘要
			"imgUrl",
			mImageUrl,
			"article_id",
			mArticleID,
			"ydUrl",
			mWellatroUrl,
			"username",
			BloodApp.getInstance().getCCUser().Username
		};
	}
	public class ShareArticleResult extends JSONableObject{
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
		return new ShareArticleResult();
	}
	@Override
	public String buildUrlQuery() {
		String queryUrl = "";
		// Only the Action is in the URL; the fields go in the post data.
		queryUrl += "http://www.app-server.example/api/do_yd.php?Action=postYD";
		return queryUrl;
	}

}
