/*
 * A GET request for one order, keyed by its order number string. The reply's "res" object is
 * parsed into an Order inside OrderDetailResult.
 */
package app.store;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class OrderDetailRequest extends GetRequest {
    public String mOrderNum;
    
    public OrderDetailRequest(String order_num, Callback listener){
        super(listener);
        mOrderNum = order_num;
    }
    
    @Override
    public String buildUrlQuery() {
        String ret ="http://shop.example/api/do_store.php?Action=get_order_detail";
        // The order number text goes into the query as given.
        ret = ret + "&order_num=" + mOrderNum;
        return ret;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new OrderDetailResult();
    }
    
    /**
     * An inner class, so each result belongs to the request that created it in
     * prepareResultObject.
     */
    public class OrderDetailResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        
        @JSONDict(key = "res")
        public Order order;

        @JSONDict(key = "msg")
        public String msg = "";
    }
}
