/*
 * Sends a support (upvote) for a topic as a GET, with the topic id as news_id in the query; unlike
 * the post requests, the action name does not change with the app language.
 */
package app.forum;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TopicSupportRequest extends GetRequest {

    public int mTopicId;
    public TopicSupportRequest(int news_id, BaseApiRequest.Callback callback) {
        super(callback);
        mTopicId = news_id;
    }

    @Override
    public String buildUrlQuery() {
        String url = "";
        url += "http://www.health-forum.example/api/do_bbs.php?Action=postSupport&news_id=" + mTopicId;
        return url;
    }
}
