/*
 * Builds a GET request for a fixed action on the banner endpoint and gives the GetRequest base an
 * AdConfigResult to fill from the JSON reply. Besides msg and status, the result holds one boolean
 * per reply key. Each boolean starts true before the reply is applied.
 */
package app.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

public class AdConfigRequest extends GetRequest {

    public AdConfigRequest(BaseApiRequest.Callback wrapListener) {
        super(wrapListener);
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new AdConfigResult();
    }

    @Override
    public String buildUrlQuery() {
        String url = "http://www.app-service.example/api/do_banner.php?Action=getSSPADCtl_rpc";
        return url;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing AdConfigRequest, which
     * prepareResultObject supplies. Each field is looked up by its JSONDict key, which often
     * differs from the field name (for example "measureAD" fills measureFlg), so renaming a field
     * leaves the key it reads unchanged.
     */
    public class AdConfigResult extends JSONableObject {
        @JSONDict(key = "msg")
        public String msg = "";
        @JSONDict(key = "status")
        public String status = "";
        @JSONDict(key = "spashAD")
        public boolean spashADFlg = true;
        @JSONDict(key = "indexAD")
        public boolean indexADFlg = true;
        @JSONDict(key = "resultAD")
        public boolean resultADFlg = true;
        @JSONDict(key = "newsAD")
        public boolean newsADFlg = true;
        @JSONDict(key = "measureAD")
        public boolean measureFlg = true;
        @JSONDict(key = "workoutAD")
        public boolean workoutFlg = true;
        @JSONDict(key = "interstitialAD")
        public boolean interstitialADFlg = true;
        @JSONDict(key = "resultWallAD")
        public boolean resultWallFlg = true;
        @JSONDict(key = "indexWallAD")
        public boolean indexWallFlg = true;

        @JSONDict(key = "interactTtAD")
        public boolean interactTtFlg = true;
    }
}
