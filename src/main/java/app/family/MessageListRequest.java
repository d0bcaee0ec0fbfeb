/*
 * Fetches one page of the messages exchanged with a friend, twenty per page. The constructor turns
 * an item offset into a 1-based page number. buildUrlQuery places that page number in the query
 * along with the target user, the sender and the message type. prepareResultObject supplies the
 * object that the res array is read into as MsgItem entries.
 */
package app.family;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.message.MsgItem;

import java.util.ArrayList;

public class MessageListRequest extends app.network.request.GetRequest {

    public String mMsgType;
    public String mUserFrom;
    public String mUserTarget;
    public int mPageNum;

    public MessageListRequest(String userFrom, String userTarget, String msgType,
                               int pageid,
                               app.media.upload.BaseApiRequest.Callback callback) {
        super(callback);


        mMsgType = msgType;
        mUserTarget = userTarget;
        mUserFrom = userFrom;
        // Integer division maps an offset to its page: offsets 0 to 19 give page 1, 20 gives page
        // 2, and 45 gives page 3. The divisor must match nums=20 in the URL.
        mPageNum = pageid / 20 + 1;



    }

    @Override
    public String buildUrlQuery() {

        String strURL= String.format("http://www.app-server.example/api/do_msg.php?Action=getMsgListForFriend&username=%s&from=%s&type=%s&pages=%d&nums=20",
                mUserTarget, mUserFrom, mMsgType, mPageNum);
        return strURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new MessageListResult();
    }

    public class MessageListResult extends JSONableObject{
        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "msg")
        public String type;

        @JSONDict(key = "res")
        public ArrayList<MsgItem> list;
    }
}
