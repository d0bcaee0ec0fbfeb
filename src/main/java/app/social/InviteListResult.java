/*
 * Target for the JSON reply of the invite list. It holds status and msg at the top level and,
 * under "res", one InviteListItem per invited user. Each field is filled from the key named in its
 * JSONDict annotation.
 */
package app.social;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class InviteListResult extends JSONableObject {
    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "msg")
    public String errMsg;

    public static class InviteListItem extends JSONableObject {
        @JSONDict(key = "user_id")
        public String user_id;

        @JSONDict(key = "Nickname")
        public String Nickname;

        @JSONDict(key = "coin_num")
        public int coin_num;

        @JSONDict(key = "fun_num")
        public int fun_num;

        @JSONDict(key = "topic_num")
        public int topic_num;

        @JSONDict(key = "invite_time")
        public String invite_time;

        @JSONDict(key = "UserPhoto")
        public String UserPhoto;

        @JSONDict(key = "invite_value")
        public int invite_value;

        /**
         * Set to true by its initializer before any reply is parsed into it.
         */
        @JSONDict(key = "showAddNotice")
        public boolean showAddNotice = true;
    }

    @JSONDict(key = "res")
    public ArrayList<InviteListItem> results;
}
