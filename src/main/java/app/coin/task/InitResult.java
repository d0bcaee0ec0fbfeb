/*
 * Holds the userInit_v2 reply. It carries status and msg, a separate res_status, the user record
 * under res and an AppConfig under temai.
 */
package app.coin.task;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.net.AppConfig;
import app.net.UserInfo;

public class InitResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;

	@JSONDict(key = "msg")
	public String msg;
	
	@JSONDict(key = "res_status")
	public String res_status;

	@JSONDict(key = "res")
	public UserInfo res;
	
	@JSONDict(key = "temai")
	public AppConfig temai;
}
