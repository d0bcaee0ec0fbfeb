/*
 * Builds a GET request that puts a heart-rate string into the hr query value of the emotion
 * endpoint with Action=getEmoModinfo, and gives the framework an empty EmoModinfoResponse to fill
 * from the JSON reply. STATUS starts at -1 rather than 0, the success value, so it does not read
 * as success unless the reply sets it. RESULT carries four strings, the story, icon description,
 * icon detail and icon, which plain getters return.
 */
package emokit.data;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.network.request.GetRequest;

/**
 * 情绪详情：根据心率取情绪的说明、图标和小故事。STATUS 为 0 表示成功。
 */
public class EmoModinfoRequest extends GetRequest {
    public String mHeartRates;

    public EmoModinfoRequest(String heartRates, BaseApiRequest.Callback cb) {
        super(cb);
        mHeartRates = heartRates;
    }

    @Override
    public String buildUrlQuery() {
        // mHeartRates is appended to the query without encoding, so it must already be usable in a
        // URL. A comma-separated list such as 72,75,80 goes in as it is.
        return "https://www.health-app.example/api/do_emo.php?Action=getEmoModinfo&hr=" + mHeartRates;
    }

    @Override
    public JSONableObject prepareResultObject() {
        return new EmoModinfoResponse();
    }

    public static class EmoModinfoResponse extends JSONableObject {
        @JSONDict(key = "STATUS")
        public int STATUS = -1;
        @JSONDict(key = "RESULT")
        public EmoModinfo RESULT;
    }

    public static class EmoModinfo extends JSONableObject {
        @JSONDict(key = "story")
        public String story;
        @JSONDict(key = "icon_desc")
        public String icon_desc;
        @JSONDict(key = "icon_detail")
        public String icon_detail;
        @JSONDict(key = "icon")
        public String icon;

        public String getStory() {
            return story;
        }

        public String getIcon_desc() {
            return icon_desc;
        }

        public String getIcon_detail() {
            return icon_detail;
        }

        public String getIcon() {
            return icon;
        }
    }
}
