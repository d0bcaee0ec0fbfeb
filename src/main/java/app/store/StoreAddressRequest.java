/*
 * A GET request for the current user's saved delivery address. The reply's "res" object is parsed
 * into a StoreAddress inside StoreAddressResult.
 */
package app.store;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class StoreAddressRequest extends GetRequest {
    public StoreAddressRequest(Callback listener){
        super(listener);
    }
    
    @Override
    public String buildUrlQuery() {
        String ret ="http://shop.example/api/do_store.php?Action=get_store_addr";
        // The username is read from the app singleton when the URL is built, so getCCUser() must
        // return a user by then.
        ret = ret + "&username=" + BloodApp.getInstance().getCCUser().Username;
        return ret;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new StoreAddressResult();
    }
    
    /**
     * An inner class created per request by prepareResultObject. status and msg default to empty
     * strings, while addr stays null until it is parsed.
     */
    public class StoreAddressResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";
        
        @JSONDict(key = "res")
        public StoreAddress addr;
        
        @JSONDict(key = "msg")
        public String msg = "";
    }
}
