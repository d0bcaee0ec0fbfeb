/*
 * GET request that sends the caller's full URL unchanged and reads the reply into a UserInfoResult
 * holding one user's profile fields and flags.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class UserInfoRequest extends GetRequest
{
    /**
     * Every field starts with a default: empty strings, and false for the three flags.
     */
    public class UserInfoResult extends JSONableObject
    {
        @JSONDict(key = {"status"})
        public String status = "";
        @JSONDict(key = {"msg"})
        public String msg = "";
        @JSONDict(key = { "userface" })
        public String userface = "";
        @JSONDict(key = { "nickname" })
        public String nickname = "";
        /**
         * Counts arrive as strings here, while UserItem keeps coin_num and fun_num as ints.
         */
        @JSONDict(key = { "coin_num" })
        public String coin_num = "";
        @JSONDict(key = { "notice_num" })
        public String notice_num = "";
        @JSONDict(key = { "fun_num" })
        public String fun_num = "";
        @JSONDict(key = { "is_gift" })
        public boolean is_gift = false;
        @JSONDict(key = { "is_fun" })                                  //是否被关注
        public boolean is_fun = false;
        @JSONDict(key = { "is_friend" })                                  //是否已加为好友
        public boolean is_friend = false;
        @JSONDict(key = { "friend_name" })
        public String friend_name = "";
        
    }
    
    public String mURL;
    
    public UserInfoRequest(String url, BaseApiRequest.Callback callback)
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
        // Non-static inner class, so it can only be created through an enclosing request as here.
        return new UserInfoResult();
    }

    public static final int DEFAULT_BOARD_ID = 1;
}
