/*
 * Fetches a user's family list with a GET request. buildUrlQuery inserts the username.
 * prepareResultObject supplies the FamilyListResult that the reply's status, msg and res array are
 * read into, with each array entry read as a FamilyMember.
 */
package app.family;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class FamilyListRequest extends app.network.request.GetRequest {

    public String mUserName;

    public static final int DEFAULT_BOARD_ID = 1;

    public FamilyListRequest(String username,
                               app.media.upload.BaseApiRequest.Callback callback) {
        super(callback);


        mUserName = username;

    }

    @Override
    public String buildUrlQuery() {

        // The username is inserted as given, so the caller must pass a value that is already safe
        // in a URL.
        String strURL= String.format("http://www.app-server.example/api/do_user_friends.php?Action=getFamilyList&username=%s", mUserName);
        return strURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new FamilyListResult();
    }

    public class FamilyListResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "msg")
        public String type;

        @JSONDict(key = "res")
        public ArrayList<FamilyMember> list;
    }
}
