package comm.cchong.PersonCenter.Account;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

/**
 * Reply of the activation requests of ActivateActivity40 (send code / confirm code).
 */
public class ActivateResponse extends JSONableObject {
	@JSONDict(key = "status")
	public String mStatus;

	@JSONDict(key = "msg")
	public String mMsg;
}
