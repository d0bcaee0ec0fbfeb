/*
 * Parse target for the single-goods reply, with status and message at the top level and the one
 * item under "res".
 */
package app.goods;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class LiliaoyiGoodsResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String errMsg;
	/**
	 * Here "res" maps to a single GoodsInfo object, whereas TemaiListResult maps the same key to a
	 * list of items.
	 */
	@JSONDict(key = "res")
	public GoodsInfo info;
	
	public static class GoodsInfo extends JSONableObject {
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
		/**
		 * The only non-string field; it decides whether a free-shipping marker is shown.
		 */
		@JSONDict(key = "temai_baoyou")
		public boolean temai_baoyou;
		@JSONDict(key = "temai_huodong")
		public String temai_huodong;
	}
}
