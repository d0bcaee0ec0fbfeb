/*
 * Requests a promotion entry from the banner endpoint and gives GetRequest a HuanliangResult to
 * fill from the JSON reply. The result holds two on/off flags that start true, plus name, package
 * name, image and link strings that start empty.
 */
package app.net;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class HuanliangRequest extends GetRequest {

    public HuanliangRequest(BaseApiRequest.Callback wrapListener) {
        super(wrapListener);
    }

    @Override
    public String buildUrlQuery() {
        String url;
        // The Action value is chosen each time buildUrlQuery runs, so it follows the current
        // isChinaUser answer rather than the one at construction.
        if(BloodApp.getInstance().isChinaUser())
        {
        url = "http://www.app-service.example/api/do_banner.php?Action=getHuanliangCtl";
        }
        else {
            url = "http://www.app-service.example/api/do_banner.php?Action=getHuanliangCtl_google";
        }
        return url;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new HuanliangResult();
    }

    public class HuanliangResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "enable")
        public boolean enable = true;
        @JSONDict(key = "openself")
        public boolean openself = true;
        @JSONDict(key = "name")
        public String name = "";
        @JSONDict(key = "pkg_name")
        public String pkg_name = "";
        @JSONDict(key = "image")
        public String image = "";
        @JSONDict(key = "url")
        public String url = "";
    }
}
