/*
 * JSON shape of a topic list reply: status, a message, the TopicItem entries under res, and also
 * the current board under res_class and a board list under res_class_array. Each TopicItem holds
 * one topic's id, board, author, title, content, '|'-separated full image URLs, dates, counts and
 * display flags.
 */
package app.forum;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopicListResult extends JSONableObject {
    public static class TopicItem extends JSONableObject {
        @JSONDict(key = "news_id")
        public int newsID = 0;

        @JSONDict(key = "class_id")
        public int class_id = 1;

        @JSONDict(key = "user_id")
        public String userID;

        @JSONDict(key = "title")
        public String title;

        @JSONDict(key = "content")
        public String content;

        @JSONDict(key = "images_full")
        public String images_full;

        @JSONDict(key = "class_name")
        public String class_name;

        @JSONDict(key = "class_icon")
        public String class_icon;

        /**
         * news_date is stored here, while the list cell shows lastDate.
         */
        @JSONDict(key = "news_date")
        public String newsData;

        @JSONDict(key = "last_date")
        public String lastDate;

        @JSONDict(key = "comment_number")
        public int commentNumber = 0;

        @JSONDict(key = "Photo")
        public String photo;

        @JSONDict(key = "Nickname")
        public String nickName;
        @JSONDict(key = "support_number")
        public int supportNumber = 0;

        /**
         * Sent as an int; the list cell hides this badge whatever it holds.
         */
        @JSONDict(key = "excellent")
        public int isExcellent = 0;

        @JSONDict(key = "top")
        public int isTop = 0;

        @JSONDict(key = "picture")
        public  String picture;

        /**
         * Only 1 shows the divider above the cell in BbsTopicViewHolder.
         */
        @JSONDict(key = "hasSeperator")
        public int hasSeperator = 0;

        @JSONDict(key = "showAddNotice")
        public boolean showAddNotice = false;

        @JSONDict(key = "is_support")
        public boolean is_support = false;

        /**
         * Has no JSON key, so parsing never sets it; it is false unless local code marks the item.
         */
        public boolean isFake = false;
    }

    @JSONDict(key = "msg")
    public String errMsg;

    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "res")
    public ArrayList<TopicItem> results;

    @JSONDict(key = "res_class")
    public ForumListResult.ForumInfo results_forum;

    @JSONDict(key = "res_class_array")
    public ArrayList<ForumListResult.ForumInfo> results_forum_array;


}
