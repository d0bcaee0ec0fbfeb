/*
 * Defines a GET request that asks the gift API for the current user's invite code. It supplies
 * InviteCodeResult as the object the JSON response's msg, status and invite_code keys map into
 * through @JSONDict.
 */
package app.share2;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class InviteCodeRequest extends GetRequest {
    public InviteCodeRequest(BaseApiRequest.Callback cb) {
        super(cb);
    }

    @Override
    public String buildUrlQuery() {
        // Uri.encode percent-encodes the username, so a name like "a b&c" is sent as a%20b%26c and
        // cannot add extra query parameters.
        return "http://www.app-server.example/api/do_gift.php?Action=get_inivite_code&username=" + Uri.encode(BloodApp.getInstance().getCCUser().Username);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new InviteCodeResult();
    }

    public class InviteCodeResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String errMsg;

        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "invite_code")
        public String invite_code;// 邀请码
    }
}
