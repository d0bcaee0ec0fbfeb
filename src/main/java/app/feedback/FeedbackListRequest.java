/*
 * Builds a GET request for the logged-in user's feedback list. The URL is a fixed endpoint with
 * the current username appended. The response maps to FeedbackListResult, whose res array becomes
 * FeedbackItem objects.
 */
package app.feedback;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

import java.util.ArrayList;

public class FeedbackListRequest extends GetRequest {
    public FeedbackListRequest(BaseApiRequest.Callback callback) {
        super(callback);
    }

    public class FeedbackListResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "msg")
        public String errMsg;

        @JSONDict(key = "res")
        public ArrayList<FeedbackItem> results;
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://health-service.example/api/do_userpage.php?Action=get_feedback_list";
        url += "&username=";
        // The username is read from the app-wide user each time the URL is built, so it reflects
        // whoever is logged in at that moment.
        url += BloodApp.getInstance().getCCUser().Username;
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new FeedbackListResult();
    }
}
