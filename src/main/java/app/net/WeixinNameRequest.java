/*
 * Issues a GET for a fixed action on the banner endpoint and gives GetRequest a WeixinNameResult
 * to fill. Besides msg and status, the reply supplies one name string.
 */
package app.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class WeixinNameRequest extends GetRequest {

    public WeixinNameRequest(BaseApiRequest.Callback wrapListener) {
        super(wrapListener);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new WeixinNameResult();
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.app-service.example/api/do_banner.php?Action=getWeixinName";
        return url;
    }

    /**
     * Each field starts as an empty string and is mapped by its JSONDict key.
     */
    public class WeixinNameResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "name")
        public String name = "";

    }
}
