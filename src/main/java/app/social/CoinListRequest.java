/*
 * Builds a paged GET query for one user's coin history and names CoinListResult as the object the
 * JSON reply is parsed into. buildUrlQuery takes the user from mUserID, or from the logged-in user
 * held by BloodApp when mUserID is empty, and then appends mPageNum. Two constructors turn an item
 * offset into a page number, and the third takes the page number as given.
 */
package app.social;

import android.text.TextUtils;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.network.request.GetRequest;

import java.util.ArrayList;

public class CoinListRequest extends GetRequest {

    /**
     * Empty by default, so the two-argument constructor falls back to the logged-in user.
     */
    public String mUserID = "";
    public int mPageNum;

    @Override
    public String buildUrlQuery() {

        // without an explicit user, list the coins of the logged-in user
        if (TextUtils.isEmpty(mUserID)) {
            String url = "http://health-app.example/api/do_coin_ex.php?Action=get_coin_list&username=" + BloodApp.getInstance().getCCUser().Username;
            url += "&pages=" + mPageNum;
            return url;
        }

        String url = "http://health-app.example/api/do_coin_ex.php?Action=get_coin_list&username=" + mUserID;

        url += "&pages=" + mPageNum;
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new CoinListResult();
    }


    public static class CoinListResult extends JSONableObject {

        public static class CoinListItem extends JSONableObject {
            @JSONDict(key = "coin_add")
            public String coin_add;

            @JSONDict(key = "coin_date")
            public String coin_date;

            @JSONDict(key = "coin_sum")
            public String coin_sum;

            @JSONDict(key = "coin_tag")
            public String coin_tag;
        }

        @JSONDict(key = "status")
        public String status;

        @JSONDict(key = "msg")
        public String errMsg;

        @JSONDict(key = "res")
        public ArrayList<CoinListItem> results;
    }


    /**
     * Turns an item offset into a 1-based page of 20 entries: 0 gives page 1, 20 gives page 2 and
     * 45 gives page 3.
     */
    public CoinListRequest(int pageIndex, Callback callback) {
        super(callback);
        mPageNum = pageIndex / 20 + 1;
    }

    public CoinListRequest(int pageIndex, String userid, Callback callback) {
        super(callback);
        mUserID = userid;
        mPageNum = pageIndex / 20 + 1;
    }


    /**
     * Unlike the other two constructors, this one sends the int as the page number without
     * converting it.
     */
    public CoinListRequest(String user, int pageIndex, Callback callback) {
        super(callback);
        mUserID = user;
        mPageNum = pageIndex;
    }
}
