/*
 * POSTs a favor flag for a topic to a fixed endpoint and parses the reply into FavorResponse.
 */
package app.forum;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class TopicFavorRequest extends PostRequest {
    public int mTopicId = 0;
    public int mFavor = 0;

    public TopicFavorRequest(int topicId, int favor, BaseApiRequest.Callback callback) {
        super(callback);
        mTopicId = topicId;
        mFavor = favor;
    }

    @Override
    public String buildUrlQuery() {
        return String.format("http://www.health-forum.example/api/do.php?", "" + mTopicId);
    }

    @Override
    public BaseApiRequest.Result parseResponseString(Context context, String responseString) {
        try {
            FavorResponse obj = new FavorResponse();
            obj = (FavorResponse) obj.fromJSONString(responseString);
            return new BaseApiRequest.Result(obj);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseApiRequest.Result(null);
        }
    }

    @Override
    public String[] getPostData() {
        // Flat key-value body: is_favor followed by the flag as text, 1 or 0.
        return new String[]{"is_favor", mFavor + ""};
    }
}
