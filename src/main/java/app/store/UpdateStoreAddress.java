/*
 * POST request that updates the current user's store address. The constructor stores the form
 * values, and buildUrlQuery puts the username and address fields into the query string.
 * getPostData sends the password in the body, and prepareResultObject supplies the holder for the
 * msg and status reply.
 */
package app.store;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

import app.media.upload.BaseApiRequest;
import app.network.request.PostRequest;

public class UpdateStoreAddress extends PostRequest {
    /**
     * Non-static inner class, so each result instance holds a reference to its request.
     */
    public class UpdateAddressResult extends JSONableObject {

        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
    }

    public String mPassword;
    public String mRealname;
    public String mPhone;
    public String mProvince;
    public String mCity;
    public String mCounty;
    public String mContent;

    public UpdateStoreAddress(String mPassword, String mRealname, String mPhone, String mProvince,
                              String mCity, String mCounty, String mContent, BaseApiRequest.Callback callback) {
        super(callback);
        this.mPassword = mPassword;
        this.mRealname = mRealname;
        this.mPhone = mPhone;
        this.mProvince = mProvince;
        this.mCity = mCity;
        this.mCounty = mCounty;
        this.mContent = mContent;
    }

    @Override
    public String buildUrlQuery() {
        String url = "https://health-app.example/api/do_store.php?Action=update_store_addr";
        // The username comes from the app-wide current user and is appended as stored. The other
        // values pass through URLEncoder.encode, which turns spaces into plus signs, and a null
        // value there throws NullPointerException.
        url = url + "&" + "username=" + BloodApp.getInstance().getCCUser().Username;
        url = url + "&" + "realname=" + URLEncoder.encode(this.mRealname);
        url = url + "&" + "phone=" + URLEncoder.encode(this.mPhone);
        url = url + "&" + "province=" + URLEncoder.encode(this.mProvince);
        url = url + "&" + "city=" + URLEncoder.encode(this.mCity);
        url = url + "&" + "county=" + URLEncoder.encode(this.mCounty);
        url = url + "&" + "content=" + URLEncoder.encode(this.mContent);
        return url;
    }
    @Override
    public String[] getPostData() {
        // A flat name, value pair, so the password travels in the request body rather than the
        // URL.
        return new String[] {"password", mPassword};
    }


    @Override
    public JSONableObject prepareResultObject() {
        return new UpdateAddressResult();
    }
}
