/*
 * Holds one topic entry, with each public field mapped to the JSON key named in its JSONDict
 * annotation.
 */
package app.userpage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class TopicItem extends JSONableObject {
	@JSONDict(key = "topic_id")
	public String topic_id;
	
	@JSONDict(key = "comment_number")
	public int comment_number = 0;
	
	@JSONDict(key = "class_name")
	public String class_name;
	
	@JSONDict(key = "topic_title")
	public String topic_title;
	
	@JSONDict(key = "topic_content")
	public String topic_content;
	
	@JSONDict(key = "topic_date")
	public String topic_date;
	
	/**
	 * Starts as an empty string, which the timeline holder treats as no images; otherwise it holds
	 * image entries separated by '|'.
	 */
	@JSONDict(key = "topic_image")
	public String topic_image = "";
}
