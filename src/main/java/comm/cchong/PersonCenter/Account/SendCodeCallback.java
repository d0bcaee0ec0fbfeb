/*
 * Handles the reply to a request for a verification code in ActivateActivity40. A success reply, a
 * null reply, or a refusal without a message shows nothing. A refusal with a message shows that
 * message, and a failed request shows the network-error text. Unlike DataListAdapter, it closes no
 * dialog.
 */
package comm.cchong.PersonCenter.Account;

import comm.cchong.BloodAssistant.R;

import app.media.upload.BaseApiRequest;

/**
 * 请求验证码的结果：服务器拒绝时提示原因，网络失败时提示网络错误
 */
public class SendCodeCallback implements BaseApiRequest.Callback {

	final ActivateActivity40 activity;

	public SendCodeCallback(ActivateActivity40 activity) {
		this.activity = activity;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		ActivateResponse res = result == null ? null : (ActivateResponse) result.getData();
		if (res != null && !"success".equals(res.mStatus) && res.mMsg != null) {
			activity.showToast(res.mMsg);
		}
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		activity.showToast(R.string.default_network_error);
	}
}
