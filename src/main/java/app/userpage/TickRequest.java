/*
 * GET request that sends the caller's full URL unchanged and reads the reply into a TickResult
 * with msg, status, tick and value fields.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class TickRequest extends GetRequest
{
    public class TickResult extends JSONableObject
    {
        @JSONDict(key = {"msg"})
        public String msg;
        @JSONDict(key = {"status"})
        public String status;
        /**
         * The only field with a default: tick starts as "0", while msg, status and value start as
         * null.
         */
        @JSONDict(key = { "tick" })
        public String tick = "0";
        @JSONDict(key = {"value"})
        public String value;
       
    }
    
    public String mURL;
    
    public TickRequest(String url, BaseApiRequest.Callback callback)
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
        // Non-static inner class, so it is created here through the enclosing request.
        return new TickResult();
    }

    public static final int DEFAULT_BOARD_ID = 1;
}
