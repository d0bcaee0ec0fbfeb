/*
 * Holds one ad entry: type, icon, target URL and text, each tagged with a JSON key through
 * @JSONDict for the JSONableObject base. Every field starts as an empty string.
 */
package app.net;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class AdItem extends JSONableObject {
    /**
     * Intended values for Type. Nothing in this class checks that Type holds one of them.
     */
    public static final String APP_AD = "app";
    public static final String WEB_AD = "web";

    @JSONDict(key = "type")
    public String Type = "";
    @JSONDict(key = "icon")
    public String Icon = "";
    @JSONDict(key = "url")
    public String Url = "";
    @JSONDict(key = "content")
    public String Content = "";

    public AdItem() {
    }

    public AdItem(String type, String icon, String url, String content) {
        super();
        this.Type = type;
        this.Icon = icon;
        this.Url = url;
        this.Content = content;
    }
}
