/*
 * Posts a comment on a news item. The constructor stores the ids and URL-encodes the text, and
 * buildUrlQuery puts every field into the query string. getPostData returns an empty array, so
 * nothing travels in the body. The reply is parsed into the inner PostCommentResult, which holds a
 * status, a message and a coin flag.
 */
package app.news;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class PostCommentRequest extends PostRequest {
    public int mAtID;
    public String mContent;
    public String mUserID;
    public int mInfoID;
    public String mImagePath;
    public PostCommentRequest(int news_id, String user_id, int reply_id,String content, BaseApiRequest.Callback callback) {
        super(callback);
        mInfoID = news_id;
        mUserID = user_id;
        mAtID = reply_id;
        mContent = content;
        // The text is encoded once here, so buildUrlQuery can append mContent as it stands. A raw
        // space, & or = in the comment would otherwise break or split the query string.
        mContent = URLEncoder.encode(mContent);
    }

    @Override
    public String buildUrlQuery() {
        // The other values are appended unencoded. Only mContent went through URLEncoder in the
        // constructor.
        String url = "http://www.bbs-server.example/api/do_bbs.php?Action=postInfoComment&at_id="+mAtID+"&user_id="+mUserID+"&info_id="+mInfoID+"&content="+mContent;
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new PostCommentRequest.PostCommentResult();
    }

    /**
     * This is an inner (non-static) class, so each result instance is bound to the request that
     * creates it in prepareResultObject.
     */
    public class PostCommentResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "hadAddCoin")
        public boolean hadAddCoin = false;
    }

    @Override
    public String[] getPostData() {
        return new String[0];
    }
}
