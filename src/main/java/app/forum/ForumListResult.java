/*
 * JSON shape of a forum board list: status, an error message, and ForumInfo entries under res.
 * Each ForumInfo carries a board's id, name, abstract, image, topic count, today's count and
 * latest topic title, all kept as strings just as they are sent.
 */
package app.forum;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class ForumListResult extends JSONableObject {
    public static class ForumInfo extends JSONableObject {
        @JSONDict(key = "class_id")
        public String class_id;

        @JSONDict(key = "class_name")
        public String name;

        @JSONDict(key = "class_abstract")
        public String class_abstract;

        @JSONDict(key = "class_img")
        public String img;

        @JSONDict(key = "topic_num")
        public String topic_num;

        @JSONDict(key = "today_total")
        public String today_total;

        @JSONDict(key = "lastest_topic_title")
        public String lastest_topic_title = "";
    }


    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "msg")
    public String errMsg;

    @JSONDict(key = "res")
    public ArrayList<ForumInfo> results;
}
