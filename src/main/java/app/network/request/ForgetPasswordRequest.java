/*
 * Requests a password reset for a phone number with a GET and parses status, result and msg into
 * ForgetPasswordResult.
 */
package app.network.request;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Json.JSONableObject;

import java.net.URLEncoder;

// 忘记密码
public class ForgetPasswordRequest extends GetRequest {
	public class ForgetPasswordResult extends JSONableObject {
		@JSONDict(key = "status")
		public String status;

		@JSONDict(key = "result")
		public String result;

		@JSONDict(key = "msg")
		public String msg;
	}

	public String phone;

	public ForgetPasswordRequest(String phone, Callback callback) {
		super(callback);
		// Encoded here, so buildUrlQuery appends it without further escaping.
		this.phone = URLEncoder.encode(phone);
	}

	@Override
	public JSONableObject prepareResultObject() {
		return new ForgetPasswordResult();
	}

	@Override
	public String buildUrlQuery() {
		return "http://www.service.example/api/do.php?Action=Forget&username=" + phone;
	}

}
