package comm.cchong.BloodAssistant.network.operations;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.net.UserInfo;
import app.network.request.GenericRequest;

/**
 * Asks the server whether the registration SMS carrying token has reached the receiver number.
 * The reply's status is "success" with the new account in res, "exist" when the phone already has
 * an account, and anything else while the message has not arrived yet.
 */
public class RegCheckOperation extends GenericRequest {
	public static final String STATUS_SUCCESS = "success";
	public static final String STATUS_EXIST = "exist";

	public static class RegCheckResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "res")
		public UserInfo res;
	}

	public RegCheckOperation(String token, String receiver, Callback callback) {
		super("/api/accounts/sms_reg_check/?token=" + token + "&receiver=" + receiver, RegCheckResult.class, callback);
	}
}
