/*
 * Defines a GET request to the same gift API, with a different Action value, for the number of
 * friends the current user has invited and the reward earned. The JSON response maps into
 * InviteValueResult through its @JSONDict keys.
 */
package app.share2;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;
import android.net.Uri;

public class InviteValueRequest extends GetRequest {
    public InviteValueRequest(BaseApiRequest.Callback cb) {
        super(cb);
    }

    @Override
    public String buildUrlQuery() {
        // The username is percent-encoded with Uri.encode and appended as the last query
        // parameter.
        return "http://www.app-server.example/api/do_gift.php?Action=get_inivite_value&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new InviteValueResult();
    }

    /**
     * Non-static inner class, so each instance keeps a reference to the request object that
     * created it.
     */
    public class InviteValueResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String errMsg;

        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "invite_num")
        public int invite_num;//邀请好友个数

        @JSONDict(key = "invite_reward_value")
        public int invite_reward_value;//奖励值
    }
}
