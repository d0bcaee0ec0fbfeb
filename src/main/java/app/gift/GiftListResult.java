/*
 * Holds a gift list reply: status, message and, under "res", user entries that GiftUserViewHolder
 * draws one per row.
 */
package app.gift;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class GiftListResult extends JSONableObject {
	@JSONDict(key="msg")
	public String errMsg;
	
	@JSONDict(key="status")
	public String status;
	
	@JSONDict(key = "res")
	public ArrayList<GiftUserItem> results;
	
	public static class GiftUserItem extends JSONableObject {
		@JSONDict(key="user_id")
		public String user_id;
		
		@JSONDict(key="Nickname")
		public String Nickname;
		
		@JSONDict(key="UserPhoto")
		public String UserPhoto;
		
		@JSONDict(key="order_date")
		public String order_date;
		
		@JSONDict(key="description")
		public String description;
		
		/**
		 * Starts true, so GiftUserViewHolder shows the follow button unless the reply sets this
		 * false.
		 */
		@JSONDict(key="showAddNotice")
		public boolean showAddNotice = true;
	}
}
