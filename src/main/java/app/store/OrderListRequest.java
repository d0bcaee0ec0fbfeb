/*
 * A GET request for the current user's orders, identified only by username. The reply's "res"
 * array is parsed into a list of Order in OrderListResult.
 */
package app.store;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

import java.util.ArrayList;

public class OrderListRequest extends GetRequest {
    
    public OrderListRequest(Callback listener){
        super(listener);
    }

    @Override
    public String buildUrlQuery() {
        String ret ="http://shop.example/api/do_store.php?Action=get_order_list";
        // The username comes from the app singleton when the URL is built, so a user must be
        // available then. It is appended as given.
        ret = ret + "&username=" + BloodApp.getInstance().getCCUser().Username;
        return ret;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new OrderListResult();
    }
    
    /**
     * status and msg default to empty strings. results is left unset until the parser fills it
     * from "res".
     */
    public class OrderListResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        
        @JSONDict(key = "res")
        public ArrayList<Order> results;
        
        @JSONDict(key = "msg")
        public String msg = "";
    }
}
