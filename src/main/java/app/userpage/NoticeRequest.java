/*
 * GET request for the add-notice and cancel-notice calls made by the view holders, which build the
 * full URL themselves and read the reply as a NoticeResult.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class NoticeRequest extends GetRequest
{
    public class NoticeResult extends JSONableObject
    {
        @JSONDict(key = {"status"})
        public String status = "";
        @JSONDict(key = {"msg"})
        public String msg = "";
        @JSONDict(key = {"fun_num"})
        public String fun_num = "";
        /**
         * UserViewHolder shows fun_num as text and passes is_fun to initNoticeBtn after each
         * successful call.
         */
        @JSONDict(key = { "is_fun" })
        public boolean is_fun = false;
    }
    
    public String mURL;
    
    public NoticeRequest(String url, BaseApiRequest.Callback callback)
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
        // Callbacks cast result.getData() to this type, so it must stay a NoticeResult.
        return new NoticeResult();
    }

    public static final int DEFAULT_BOARD_ID = 1;
}
