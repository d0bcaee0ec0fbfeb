/*
 * Holds one conversation summary: the other user's name, nickname, photo, and the latest message
 * text and date, each read from its annotated JSON key.
 */
package app.message;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class UserMsgItem extends JSONableObject
{
	@JSONDict(key = "username")
	public String username;

	@JSONDict(key = "nickname")
	public String nickname;

	@JSONDict(key = "userface")
	public String userface;

	@JSONDict(key = "usermsg_latest_content")
	public String usermsg_latest_content;

	@JSONDict(key = "usermsg_latest_date")
	public String usermsg_latest_date;
}
