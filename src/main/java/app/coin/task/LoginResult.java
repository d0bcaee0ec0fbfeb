/*
 * Holds the login and registration reply: status and msg, a res_reward count that starts at 0, and
 * the user record under res.
 */
package app.coin.task;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.net.UserInfo;

public class LoginResult extends JSONableObject {
	@JSONDict(key = "status")
	public String status;

	@JSONDict(key = "msg")
	public String msg;
	
	@JSONDict(key = "res_reward")
	public int res_reward = 0;

	@JSONDict(key = "res")
	public UserInfo res;
}
