/*
 * POST request that sends a title and content as a suggestion to its own fixed host and path, and
 * reads the reply into SuggestNewsResult.
 */
package app.suggest;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class SuggestNewsRequest extends PostRequest {
    public String mContent;
    public String mTitle;

    public SuggestNewsRequest(String mTitle, String mContent, BaseApiRequest.Callback callback) {
        super(callback);
        this.mContent = mContent;
        this.mTitle = mTitle;
    }

    public static class SuggestNewsResult extends JSONableObject {
        @JSONDict(key = "content")
        public String content;
        @JSONDict(key = "errno")
        public int errorNo;
    }

    @Override
    public String[] getPostData() {
        // Alternating names and values in four pairs: title, content, and fixed site and uid
        // values.
        String[] datas = new String[8];
        datas[0] = "title";
        datas[1] = mTitle;
        datas[2] = "content";
        datas[3] = mContent;
        datas[4] = "site";
        datas[5] = "health-app.example";
        datas[6] = "uid";
        datas[7] = "YOUR_UID";
        return datas;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new SuggestNewsResult();
    }

    @Override
    public String buildUrlQuery() {
        return "/suggest/news_tag";
    }

    /**
     * Overriding this sends the request to a fixed host of its own.
     */
    @Override
    public String getServerAddress() {
        return "http://sug.m.so.com";
    }
}
