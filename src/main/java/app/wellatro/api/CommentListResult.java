/*
 * Reply shape for the comment list: status and msg strings plus a res array of CommentItem
 * entries. No field has an initial value, so each stays null unless it is filled.
 */
package app.wellatro.api;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class CommentListResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String msg;
	@JSONDict(key = "res")
	public ArrayList<CommentItem> results;
	/**
	 * Static nested class, so items can be created without an enclosing CommentListResult.
	 */
	public static class CommentItem extends JSONableObject {
		@JSONDict(key = "Nickname")
        public String Nickname;
		@JSONDict(key = "UserPhoto")
        public String UserPhoto;
		@JSONDict(key = "comment_content")
        public String comment_content;
		@JSONDict(key = "comment_date")
        public String comment_date;
		@JSONDict(key =  "user_id")
		public String user_id;
	}
}
