/*
 * Target for the JSON reply of a ranking list. It holds status and msg at the top level and a list
 * of TopListItem under "res", each with a user's rank, value, ID, nickname and photo.
 */
package app.social;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TopListResult extends JSONableObject {
    @JSONDict(key = "status")
    public String status;

    @JSONDict(key = "msg")
    public String errMsg;

    public static class TopListItem extends JSONableObject {
        @JSONDict(key="top_value")
        public int top_value;

        @JSONDict(key="user_id")
        public String user_id;

        @JSONDict(key="top_rank")
        public int top_rank;

        @JSONDict(key = "Nickname")
        public String Nickname;

        @JSONDict(key = "UserPhoto")
        public String UserPhoto;

    }

    @JSONDict(key = "res")
    public ArrayList<TopListItem> results;
}
