/*
 * Parse target for the goods list replies from both the banner request and the full list request,
 * holding a status, a message and the items under "res".
 */
package app.goods;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class TemaiListResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String errMsg;
	@JSONDict(key = "res")
	public ArrayList<TemaiItem> results;
	
	/**
	 * One goods entry; TemaiAdapter reads each field to fill a row.
	 */
	public static class TemaiItem extends JSONableObject {
		@JSONDict(key = "temai_img")
		public String temai_img;
		@JSONDict(key = "temai_name")
		public String temai_name;
		@JSONDict(key = "temai_price")
		public String temai_price;
		@JSONDict(key = "temai_price_full")
		public String temai_price_full;
		@JSONDict(key = "temai_url")
		public String temai_url;
		@JSONDict(key = "temai_baoyou")
		public boolean temai_baoyou;
		@JSONDict(key = "temai_huodong")
		public String temai_huodong;
	}
}
