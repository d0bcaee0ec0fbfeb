/*
 * A GET request for an item's status for the current user. It sends the goods id together with the
 * logged-in username. The reply is parsed into GoodsStatusResult, whose "res" becomes a
 * GoodsStatus.
 */
package app.store;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest.Callback;
import app.network.request.GetRequest;

public class GoodsStatusRequest extends GetRequest {
    public int mGoodsID;

    public GoodsStatusRequest(int goods_id, Callback listener) {
        super(listener);
        mGoodsID = goods_id;
    }

    @Override
    public String buildUrlQuery() {
        String ret = "http://shop.example/api/do_store.php?Action=get_goods_status";
        ret = ret + "&goods_id=" + mGoodsID;
        // The username is read from the app singleton when the URL is built, so a user must be
        // loaded by then or getCCUser() will fail. The username goes into the query as given.
        ret = ret + "&username=" + BloodApp.getInstance().getCCUser().Username;
        return ret;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new GoodsStatusResult();
    }

    public class GoodsStatusResult extends JSONableObject {
        @JSONDict(key = "status")
        public String status = "";

        @JSONDict(key = "res")
        public GoodsStatus goods;

        @JSONDict(key = "msg")
        public String msg = "";
    }
}
