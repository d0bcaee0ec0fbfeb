/*
 * Sends a GET request asking the server to add a family link for a user, then reads the JSON reply
 * into a status and a message. The constructor URL-encodes the three inputs once. buildUrlQuery
 * picks the Chinese or the English server action from the app's language flag and inserts the
 * stored values. parseResponseString wraps the parsed object in a Result.
 */
package app.family;

import android.content.Context;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;

import java.net.URLEncoder;

public class AddFamilyRequest extends app.network.request.GetRequest {
    public String mRelation;
    public String mMobile;
    public String mUsername;

    public AddFamilyRequest(String username, String mobile, String relation, app.media.upload.BaseApiRequest.Callback callback) {
        super(callback);
        // Values are stored already encoded, so buildUrlQuery inserts them with no further
        // escaping; for example, "Li Wei" is stored as "Li+Wei".
        mUsername = URLEncoder.encode(username);
        mMobile = URLEncoder.encode(mobile);
        mRelation = URLEncoder.encode(relation);
    }

    @Override
    public String buildUrlQuery() {
        boolean isCN = BloodApp.getInstance().isLanguageCN();
        String strURL = "";
        if (isCN) {
            strURL = String.format("http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily&username=%s&mobile=%s&relation=%s", mUsername, mMobile, mRelation);
        } else {
            strURL = String.format("http://www.app-server.example/api/do_user_friends.php?Action=tryAddFamily_en&username=%s&mobile=%s&relation=%s", mUsername, mMobile, mRelation);
        }

        return strURL;
    }

    @Override
    public BaseApiRequest.Result parseResponseString(Context context, String strResponse) {
        AddFamilyResult result = new AddFamilyResult();

        // Each response gets a fresh AddFamilyResult, so nothing carries over between replies.
        return new BaseApiRequest.Result(result.fromJSONString(strResponse));
    }

    public class AddFamilyResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "msg")
        public String msg;
    }
}
