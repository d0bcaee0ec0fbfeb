/*
 * Builds the GET query for one page of the logged-in user's invited friends, 20 per page, and
 * parses the reply into InviteListResult.
 */
package app.social;

import android.net.Uri;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.network.request.GetRequest;

public class InviteListRequest extends GetRequest {
    public int mPageNum;

    @Override
    public String buildUrlQuery() {
        String url =  "http://www.health-app.example/api/do_gift.php?Action=get_inivite_list";

        url += "&pages=" + mPageNum;
        url += "&nums=" + 20;
        // The username is URI-encoded so that spaces or an ampersand in it cannot split the query
        // string.
        url += "&username="+Uri.encode(BloodApp.getInstance().getCCUser().Username);

        return url;
    }



    @Override
    public JSONableObject prepareResultObject() {
        return new InviteListResult();
    }

    public InviteListRequest(int pageIndex, Callback callback) {
        super(callback);
        // item offset to 1-based page of 20 entries
        mPageNum = pageIndex / 20 + 1;
    }
}
