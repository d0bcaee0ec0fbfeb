/*
 * Parse target for the help reply, holding a status, a message and the help media links under
 * "res".
 */
package app.help;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class HelpResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;
	@JSONDict(key = "msg")
	public String errMsg;
	@JSONDict(key = "res")
	public HelpData date;
	
	/**
	 * kuai_work takes precedence over video_url when HelpRequest opens help.
	 */
	public static class HelpData extends JSONableObject {
		@JSONDict(key = "kuai_work")
		public String kuai_work;
		@JSONDict(key = "video_url")
		public String video_url;
	}
}
