/*
 * GET request that sends the caller's full URL unchanged and reads the reply into a UserListResult
 * holding status, msg and the UserItem list under res.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

import java.util.ArrayList;

public class UserListRequest extends GetRequest
{
    public class UserListResult extends JSONableObject
    {
        @JSONDict(key = {"status"})
        public String status;
        @JSONDict(key = {"msg"})
        public String msg;
        /**
         * Starts as null; it holds UserItem rows, each bound by UserViewHolder.
         */
        @JSONDict(key = "res")
        public ArrayList<UserItem> list;
    }
    
    public String mURL;
    
    /**
     * url must be complete, query included, since buildUrlQuery returns it as given.
     */
    public UserListRequest(String url, BaseApiRequest.Callback callback)
    {
        super(callback);
        mURL = url;
    }
    
    @Override
    public String buildUrlQuery()
    {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject()
    {
        return new UserListResult();
    }

    public static final int DEFAULT_BOARD_ID = 1;
}
