/*
 * Sends a new forum topic with the title, content, picture paths, user id and board id all carried
 * in the URL query, while getPostData leaves the POST body empty. Text fields are URL-encoded once
 * in the constructor and appended as stored. The reply parses into PostTopicResult, which holds a
 * status, a message and a coin flag.
 */
package app.forum;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

import java.net.URLEncoder;

public class PostTopicRequest extends PostRequest {

    public String	mTitle = "";
    public String	mContent = "";
    public String	mImagePath = "";
    /**
     * Defaults to 1, but the constructor overwrites it with class_id every time.
     */
    public int 	mForumID = 1;

    public String        mImagePath_full = "";

    public String  mUserID = "";

    public PostTopicRequest(String userID,int class_id,String title, String content, String imagePath,String imagePath_full, BaseApiRequest.Callback callback) {
        super(callback);
        // Every string argument is encoded here, so none of them may be null; use an empty string
        // when there is no picture.
        mTitle = URLEncoder.encode(title);
        mContent = URLEncoder.encode(content);

        mImagePath = URLEncoder.encode(imagePath);
        mImagePath_full = URLEncoder.encode(imagePath_full);

        mUserID = userID;
        mForumID = class_id;
    }
				
    @Override
    public String[] getPostData() {
        return new String[]{};
    }

    @Override
    public String buildUrlQuery() {
        String url = "";
        // class_id is appended to the base string in both branches; only the action name depends
        // on the app language.
        if (BloodApp.getInstance().isLanguageCN())
            url += "http://www.health-forum.example/api/do_bbs.php?Action=postNews&class_id=" + mForumID;
        else
            url += "http://www.health-forum.example/api/do_bbs.php?Action=postNews_en&class_id=" + mForumID;

        url += "&user_id=";
        url += mUserID;

        url += "&title=";
        url += mTitle;

        url += "&content=";
        url += mContent;

        url += "&picture=";
        url += mImagePath;

        url += "&picture_full=";
        url += mImagePath_full;
        return url;
    }

    public class PostTopicResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "hadAddCoin")
        public boolean hadAddCoin = false;

    }

    @Override
    public JSONableObject prepareResultObject() {
        return new PostTopicResult();
    }
}
