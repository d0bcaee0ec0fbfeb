/*
 * Builds the GET request for one page of a user's messages of a given type, and declares the
 * result shape that the parser fills: a status, a message and a list of MsgItem entries.
 */
package app.message;

import android.net.Uri;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

import java.util.ArrayList;

public class MsgListRequest extends GetRequest
{
	public static final int DEFAULT_BOARD_ID = 1;
	public String mMsgType;
	public String mUserName;
	public int mPageNum;

	public MsgListRequest(String username, String msg_type, int offset, BaseApiRequest.Callback callback)
	{
		super(callback);

		mMsgType = msg_type;
		mUserName = username;
		// 20 messages per page, pages start at 1
		mPageNum = (offset / 20) + 1;
	}

	@Override
	public String buildUrlQuery()
	{
		// Example: offset 45 gives page 3; the username is URL-encoded, while the type is inserted
		// exactly as passed.
		return String.format("http://www.msgservice.example/api/do_msg.php?Action=getMsgList&username=%s&type=%s&pages=%d&nums=20", Uri.encode(mUserName), mMsgType, mPageNum);
	}

	@Override
	public JSONableObject prepareResultObject()
	{
		return new MsgListResult();
	}

	public class MsgListResult extends JSONableObject
	{
		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "msg")
		public String msg;

		@JSONDict(key = "res")
		public ArrayList<MsgItem> list;
	}
}
