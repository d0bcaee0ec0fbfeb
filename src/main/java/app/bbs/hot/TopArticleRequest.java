/*
 * GET request for a fixed URL with the get_top_article action, parsing the reply into a new empty
 * TopicListResult supplied by prepareResultObject. The result goes to the callback given to the
 * constructor.
 */
package app.bbs.hot;

import comm.cchong.G7Annotation.Json.JSONableObject;

import app.forum.TopicListResult;
import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TopArticleRequest extends GetRequest {
    public TopArticleRequest(BaseApiRequest.Callback cb) {
        super(cb);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new TopicListResult();
    }

    @Override
    public String buildUrlQuery() {
        return "http://www.bbs-site.example/api/do_bbs.php?Action=get_top_article";
    }

}
