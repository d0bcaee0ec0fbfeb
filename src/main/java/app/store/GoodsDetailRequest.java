/*
 * A GET request for one store item by numeric id. The JSON reply is parsed into GoodsDetailResult,
 * whose "res" object becomes a Goods.
 */
package app.store;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class GoodsDetailRequest extends GetRequest {
    public int mGoodsID;
    
    public GoodsDetailRequest(int goods_id, Callback listener){
        super(listener);
        mGoodsID=goods_id;
    }
    
    @Override
    public String buildUrlQuery() {
        String ret="http://shop.example/api/do_store.php?Action=get_goods_detail";
        // The id is an int rendered in decimal, so no URL encoding is needed.
        ret = ret + "&goods_id=" + mGoodsID;
        return ret;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new GoodsDetailResult();
    }
    
    /**
     * This is an inner, non-static class, so each result is tied to its enclosing request.
     * prepareResultObject creates it for the parser to fill.
     */
    public class GoodsDetailResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        
        @JSONDict(key = "res")
        public Goods goods;
        
        @JSONDict(key = "msg")
        public String msg = "";
    }
}
