/*
 * JSON model for the news list reply: a status, a message and the array of articles under res,
 * each mapped field by field through @JSONDict keys.
 */
package app.news;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.util.ArrayList;

public class NewsResponse extends JSONableObject {

	@JSONDict(key = "status")
	public String status;

	@JSONDict(key = "msg")
	public String errMsg;

	@JSONDict(key = "res")
	public ArrayList<NewsArticle> results;

	public static class NewsArticle extends JSONableObject {

		@JSONDict(key = "info_id")
		public int info_id;

		@JSONDict(key = "info_title")
		public String info_title;

		@JSONDict(key = "info_abstract")
		public String info_abstract;

		@JSONDict(key = "info_source")
		public String info_source;

		@JSONDict(key = "info_date")
		public String info_date;

		@JSONDict(key = "info_content")
		public String info_content;

		@JSONDict(key = "info_author")
		public String info_author;

		@JSONDict(key = "info_pageview")
		public String info_pageview;

		@JSONDict(key = "info_status")
		public String info_status;

		@JSONDict(key = "info_titleimg")
		public String info_titleimg;

		@JSONDict(key = "info_comment_number")
		public String info_comment_number;

		@JSONDict(key = "info_support_number")
		public String info_support_number;
		
		/**
		 * A value of 1 marks a pinned article, whose time the list rows hide.
		 */
		@JSONDict(key = "info_top")
		public int info_top = 0;
		
		/**
		 * When true, the adapter rows hide time and counts, and a tap opens info_source in a web
		 * view.
		 */
		@JSONDict(key = "info_ad")
		public boolean info_ad = false;
		
		@JSONDict(key = "info_classid")
		public int info_classid = 0;
	}
}
