/*
 * Places an order for one item as a POST. The username, goods id and delivery address are carried
 * in the query string, and the password is sent in the request body. The reply's "res" is taken as
 * the new order number string.
 */
package app.store;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.PostRequest;

import java.net.URLEncoder;

public class MakeOrderRequest extends PostRequest {
    public int mGoodsID;
    public String mPassword;
    public String mOrderAddr;

    public MakeOrderRequest(String password, int goods_id, String order_addr,
            Callback listener) {
        super(listener);
        mPassword = password;
        mGoodsID = goods_id;
        mOrderAddr = order_addr;
    }

    @Override
    public String buildUrlQuery() {
        // This endpoint uses https, while the other store requests here use http.
        String ret = "https://shop.example/api/do_store.php?Action=make_order";
        ret = ret + "&username=" + BloodApp.getInstance().getCCUser().Username;
        ret = ret + "&goods_id=" + String.valueOf(mGoodsID);
        // The single-argument URLEncoder.encode uses the platform default charset, which on
        // Android is UTF-8. It escapes characters in the free-text address so they cannot break
        // the query.
        ret = ret + "&order_addr=" + URLEncoder.encode(mOrderAddr);
        return ret;
    }
    @Override
    public String[] getPostData() {
        // The array holds the field name "password" followed by its value.
        return new String[] {"password", mPassword};
    }


    @Override
    public JSONableObject prepareResultObject() {
        return new MakeOrderResult();
    }

    public class MakeOrderResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        /**
         * "res" is read as a plain string here, the order number, rather than an object as in the
         * other result types.
         */
        @JSONDict(key = "res")
        public String order_num = "";

        @JSONDict(key = "msg")
        public String msg = "";
    }
}
