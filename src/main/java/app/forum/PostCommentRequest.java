/*
 * Sends a forum comment, or a reply to another comment, by putting every parameter into the
 * request URL; getPostData returns an empty array, so the POST body carries nothing. The
 * constructors URL-encode the content and picture paths once, and buildUrlQuery appends them as
 * stored. The reply is parsed into PostCommentResult, which holds the status, the message and
 * whether coins were added.
 */
package app.forum;

import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.net.URLEncoder;

import org.json.JSONArray;

public class PostCommentRequest extends PostRequest {


    public int		mTopicId = 0;
    /**
     * The comment being replied to; the first constructor leaves it at 0, which is sent as
     * at_id=0.
     */
    public int		mReviewId = 0;
    public String  mUserID = "";
    public String	mImagePath = "";
    /**
     * Stays empty unless the seven-argument constructor is used, so picture_full is otherwise sent
     * blank.
     */
    public String  mImagePath_full = "";

    public String	mContent = "";

    @Override
    public String[] getPostData() {
        return new String[]{};
    }

    public PostCommentRequest(int news_id, String user_id, String image_path,String content, BaseApiRequest.Callback callback) {
        super(callback);
        mTopicId = news_id;
        mReviewId = 0;

        mUserID = user_id;

        // URLEncoder.encode throws NullPointerException on null, so image_path and content must
        // not be null; pass an empty string when there is no picture.
        mImagePath = URLEncoder.encode(image_path);
        mContent = URLEncoder.encode(content);
    }


    public PostCommentRequest(int news_id, int  comment_id, String user_id, String image_path,String content, BaseApiRequest.Callback callback) {
        super(callback);
        mTopicId = news_id;
        mReviewId = comment_id;

        mUserID = user_id;

        mImagePath = URLEncoder.encode(image_path);
        mContent = URLEncoder.encode(content);
    }

    public PostCommentRequest(int news_id, int  comment_id, String user_id, String image_path,String image_path_full,String content, BaseApiRequest.Callback callback) {
        super(callback);
        mTopicId = news_id;
        mReviewId = comment_id;

        mUserID = user_id;

        mImagePath = URLEncoder.encode(image_path);

        mImagePath_full = URLEncoder.encode(image_path_full);

        mContent = URLEncoder.encode(content);
    }

    @Override
    public String buildUrlQuery() {
        String url = "";

        // App language picks the Chinese or the English action; the rest of the query is the same
        // for both.
        if (BloodApp.getInstance().isLanguageCN())
            url += "http://www.health-forum.example/api/do_bbs.php?Action=postComment&at_id=";
        else
            url += "http://www.health-forum.example/api/do_bbs.php?Action=postComment_en&at_id=";

        url = url + mReviewId;

        url += "&user_id=";
        url += mUserID;

        url += "&news_id=";
        url += mTopicId;

        url += "&content=";
        url += mContent;

        url += "&picture=";
        url += mImagePath;

        url += "&picture_full=";
        url += mImagePath_full;

        return url;
    }

    /**
     * Wraps the stored, already encoded picture path in a one-element JSON array, for example
     * ["a.jpg"]; an empty or null path becomes [""], and null is returned if building the array
     * throws.
     */
    public String generateImageJSONObj() {
        String json = null;
        if (TextUtils.isEmpty(mImagePath))
            mImagePath = "";

        try {
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(mImagePath);
            json = jsonArray.toString();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;

    }

    @Override
    public JSONableObject prepareResultObject() {
        return new PostCommentResult();
    }

    public class PostCommentResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "hadAddCoin")
        public boolean hadAddCoin = false;

    }
}
