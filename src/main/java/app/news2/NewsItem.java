/*
 * Holds a news type and name whose fields map to the JSON keys "news_types" and "name" through
 * @JSONDict.
 */
package app.news2;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class NewsItem extends JSONableObject {
    public static final String NEWS_TYPES = "news_types";
    public static final String NEWS_NAME = "name";

    @JSONDict(key = NEWS_TYPES)
    public String mType;

    @JSONDict(key = NEWS_NAME)
    public String mName;

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    /**
     * Leaves both fields null until they are assigned.
     */
    public NewsItem() {

    }

    public NewsItem(String type, String name) {
        this.mType = type;
        this.mName = name;
    }
}
