/*
 * A GET request for the full store catalogue. The reply's "res" array is parsed into a list of
 * Goods inside GoodsListResult.
 */
package app.store;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

import java.util.ArrayList;

public class GoodsListRequest extends GetRequest {
    public GoodsListRequest(Callback listener) {
        super(listener);
    }

    @Override
    public String buildUrlQuery() {
        // The URL takes no parameters, so every call asks for the same list.
        return "http://shop.example/api/do_store.php?Action=get_goods_list";
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new GoodsListResult();
    }
    
    /**
     * The status and msg fields start as empty strings, while results has no initializer.
     */
    public class GoodsListResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        
        @JSONDict(key = "res")
        public ArrayList<Goods> results;
        
        @JSONDict(key = "msg")
        public String msg = "";
    }
}
