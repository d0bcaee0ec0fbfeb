package comm.cchong.BloodAssistant.Modules.CCPushAction;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * A pushed activity: its picture (shown by CYActDialogFragment) and the page the picture leads to.
 */
public class CYAct extends JSONableObject {
	@JSONDict(key = "image")
	public String image;

	@JSONDict(key = "title")
	public String title;

	@JSONDict(key = "content")
	public String content;

	@JSONDict(key = "url")
	public String url;
}
