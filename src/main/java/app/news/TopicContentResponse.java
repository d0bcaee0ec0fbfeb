/*
 * Maps the comment-page JSON into objects. The top level holds a status flag, a message and a res
 * object. res carries the comment list and the news item itself, and each comment becomes a
 * ReplyItem bound by key through JSONDict. isSofa has no key, so it is never filled from JSON and
 * can only be set in code.
 */
package app.news;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopicContentResponse extends JSONableObject{
    /**
     * Here status is read as a boolean, whereas PostCommentResult reads the same key as a String.
     */
    @JSONDict(key = "status")
    public boolean isSuccess;

    @JSONDict(key = "msg")
    public String msg;

    @JSONDict(key = "res")
    public ReplyPage result;

    public static class ReplyPage extends JSONableObject {
        @JSONDict(key = "comments")
        public ArrayList<ReplyItem> replys;

        @JSONDict(key = "info")
        public NewsResponse.NewsArticle topic;

    }

    public static class ReplyItem extends JSONableObject {
        @JSONDict(key = "comment_id")
        public int comment_id;

        @JSONDict(key = "comment_order")
        public int comment_order;

        @JSONDict(key = "comment_date")
        public String comment_date;

        /**
         * Both content and itemContent are bound to the same key. ReplyViewHolder displays
         * itemContent.
         */
        @JSONDict(key = "content")
        public String content;

        /**
         * ReplyViewHolder shows comment_support_number, not this field.
         */
        @JSONDict(key = "support_number")
        public int supportNumber = 0;

        @JSONDict(key = "is_support")
        public boolean is_support = false;

        @JSONDict(key = "is_hot")
        public boolean is_hot = false;

        @JSONDict(key = "comment_support_number")
        public int comment_support_number;

        @JSONDict(key = "user_id")
        public String user_id;

        @JSONDict(key = "Photo")
        public String Photo;

        @JSONDict(key = "Nickname")
        public String Nickname;

        @JSONDict(key = "content")
        public String itemContent;

        @JSONDict(key = "at_content")
        public String atUserContent;

        /**
         * Kept as a string. ReplyViewHolder parses it as an int and shows the quoted block only
         * when the value is above zero.
         */
        @JSONDict(key = "at_id")
        public String atUseiID;

        @JSONDict(key = "at_date")
        public String atDate;

        @JSONDict(key = "at_nickname")
        public String atNickName;

        @JSONDict(key = "at_username")
        public String atUserName;

        //判断是否是沙发
        public boolean isSofa = false;
    }
}
