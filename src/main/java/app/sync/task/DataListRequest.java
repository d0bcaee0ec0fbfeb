/*
 * Requests a user's stored records of one type from the server, either all at once or one page at
 * a time, and parses the JSON reply into a list of HealthRecord. The request sends no body;
 * everything travels in the URL query.
 */
package app.sync.task;

import android.content.Context;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;
import app.health.model.HealthRecord;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;
import java.util.ArrayList;

public class DataListRequest extends PostRequest {
    public String mUsername;
    public String mType;
    /**
     * When both mSize and mStart are -1, the full restore is requested; otherwise the paged list
     * is requested.
     */
    public int mSize = -1;
    public int mStart = -1;
    public DataListRequest(String type, String uname, BaseApiRequest.Callback cb) {
        super(cb);
        mType = type;
        mUsername = uname;
    }
    public static class DataListResponse extends JSONableObject {
        @JSONDict(key = "status")
        public String status;
        @JSONDict(key="msg")
        public String type;
        @JSONDict(key="res")
        public ArrayList<HealthRecord> list;
    }
    public DataListRequest(String type, String uname,int start, int size, BaseApiRequest.Callback cb) {
        super(cb);
        mType = type;
        mUsername = uname;
        mSize = size;
        mStart = start;
    }
    @Override
    public String buildUrlQuery() {
        if(mSize==-1 && mStart ==-1)
            return "http://www.bloodapp.example/api/do_data_item.php?Action=restoreData&type=" + encode(mType) + "&username=" + encode(mUsername);
        else{
            // pages hold 20 items and are numbered from 1
            int page = mStart/20+1;
            // For example, mStart 45 gives page 45/20+1 = 3, and mStart -1 with a set mSize gives
            // page 1. mSize itself is not sent; the count is always 20.
            return "http://www.bloodapp.example/api/do_data_item.php?Action=getDataList&nums=20&type=" + encode(mType) + "&username=" + encode(mUsername)+"&pages="+page;
        }
    }

    /**
     * String.valueOf turns a null into the text "null" before encoding.
     */
    private static String encode(Object value) {
        return URLEncoder.encode(String.valueOf(value));
    }

    @Override
    public String[] getPostData() {
        return new String[0];
    }

    @Override
    public BaseApiRequest.Result parseResponseString(Context ctx, String response) {
        return new BaseApiRequest.Result(new DataListResponse().fromJSONString(response));
    }

}
