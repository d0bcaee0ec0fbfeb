/*
 * Holds a reply with only the status and msg keys; the account cancel and password change requests
 * use it.
 */
package app.coin.task;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

public class StatusResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;

	@JSONDict(key = "msg")
	public String msg;
}
