/*
 * JSON shape of a topic's detail page: a success flag, a message, and under res the topic itself
 * (the same TopicItem used in lists) together with its comments. Each ReplyItem holds one comment
 * with its author, pictures, order, support count and flags. Its at_ fields describe the comment
 * it answers, if there is one.
 */
package app.forum;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopicDetailResponse extends JSONableObject {
    public static class TopicDetailData extends JSONableObject {

        @JSONDict(key = "comments")
        public ArrayList<ReplyItem> replys;

        @JSONDict(key = "topic")
        public TopicListResult.TopicItem topic;

    }

    public static class ReplyItem extends JSONableObject {
        @JSONDict(key = "content")
        public String itemContent;


        @JSONDict(key = "images_full")
        public String images_full;

        @JSONDict(key = "picture")
        public String  picture;

        @JSONDict(key = "comment_id")
        public int itemId;

        /**
         * The user_id key is stored here, while the display name comes from Nickname.
         */
        @JSONDict(key = "user_id")
        public String userName;
        @JSONDict(key = "Nickname")
        public String nickname;
        @JSONDict(key = "Photo")
        public String itemPortrait;
        @JSONDict(key = "is_deleted")
        public boolean isDeleted;

        @JSONDict(key = "at_id")
        public String atUseiID;
        @JSONDict(key = "at_date")
        public String atDate;
        @JSONDict(key = "at_username")
        public String atUserName;
        @JSONDict(key = "at_nickname")
        public String atNickName;
        @JSONDict(key = "at_content")
        public String atUserContent;

        @JSONDict(key = "comment_date")
        public String createTime;

        @JSONDict(key = "comment_order")
        public int itemOrder;

        @JSONDict(key = "support_number")
        public int supportNumber = 0;

        @JSONDict(key = "is_support")
        public boolean is_support = false;

        @JSONDict(key = "is_hot")
        public boolean is_hot = false;

        // 计算坐在这张沙发中是在本地的逻辑
        public boolean isSofa = false;
    }

    @JSONDict(key = "status")
    public boolean isSuccess;

    @JSONDict(key = "msg")
    public String msg;

    @JSONDict(key="res")
    public TopicDetailData result;
}
