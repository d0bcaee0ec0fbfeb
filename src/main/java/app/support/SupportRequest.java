/*
 * A GET request whose URL is supplied whole by the caller and whose JSON reply is read into a
 * SupportResult with four mapped fields.
 */
package app.support;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class SupportRequest extends GetRequest{
    public String mURL;
    public SupportRequest(String url,BaseApiRequest.Callback c) {
        super(c);
        mURL = url;
    }

    @Override
    public String buildUrlQuery() {
        return mURL;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new SupportResult();
    }

    public class SupportResult extends JSONableObject {

        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "msg")
        public String msg = "";

        @JSONDict(key = "support_num")
        public String support_num = "";

        /**
         * This field starts as false and the other three as empty strings, which is what remains
         * when parsing does not set them.
         */
        @JSONDict(key = "is_support")
        public boolean is_support = false;
    }
}
