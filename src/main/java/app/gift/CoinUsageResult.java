/*
 * Holds a coin-usage reply: a status string, a message and a list under "res", where each entry
 * gives an ordered good's id and image, the coins spent as text, the order date and a description.
 */
package app.gift;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class CoinUsageResult extends JSONableObject {
	@JSONDict(key="msg")
	public String errMsg;
	
	@JSONDict(key="status")
	public String status;
	
	@JSONDict(key = "res")
	public ArrayList<CoinUsageItem> results;
	
	public static class CoinUsageItem extends JSONableObject {
		@JSONDict(key="order_goods_id")
		public int order_goods_id;
		
		@JSONDict(key="order_goods_img")
		public String order_goods_img;
		
		@JSONDict(key="coin_use")
		public String coin_use;
		
		@JSONDict(key="order_date")
		public String order_date;
		
		@JSONDict(key="description")
		public String description;
	}
}
