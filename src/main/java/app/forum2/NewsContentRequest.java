package app.forum2;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicDetailResponse;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class NewsContentRequest extends GetRequest {

    public int mTopicId;
    public int mStart;
    public int mHotMode;
    public int mSize;

    /**
     * @param start start position of the list, passing 0 to get items from top
     */
    public NewsContentRequest(int topicId, boolean hotMode, int start, int size, BaseApiRequest.Callback callback) {
        super(callback);

        mTopicId = topicId;
        mSize = size;
        mStart = start;
        // This is sent as is_hot, 1 for hot mode and 0 otherwise.
        mHotMode = hotMode ? 1 : 0;
    }

    @Override
    public String buildUrlQuery() {
        // user_id carries the username string (%s), not a numeric id.
        final String urlFormat = "http://www.health-forum.example/api/do_hot.php?Action=getNewsContentWithUserName" +
                "&news_id=%d&pages=%d&nums=%d&user_id=%s&is_hot=%d";
        // The raw start is turned into a one-based page of mSize only here, e.g. start 40 with size
        // 20 gives page 3.
        return String.format(urlFormat, mTopicId, (mStart / mSize + 1), mSize, BloodApp.getInstance().getCCUser().Username, mHotMode);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new TopicDetailResponse();
    }
}
