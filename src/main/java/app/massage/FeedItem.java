/*
 * One massage plan list entry: id picks its icon in MassageIconTable and the plan opened on tap;
 * name is the label.
 */
package app.massage;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class FeedItem extends JSONableObject {

	@JSONDict(key = "id")
	public int id = 0;
	
	@JSONDict(key = "name")
	public String showTxt;
	
	@JSONDict(key = "showImgId")
	public int showImgId;
	
	@JSONDict(key = "showImgUrl")
	public String showImgUrl;
	
}
