/*
 * Handles the reply to submitting an activation code in ActivateActivity40. Both outcomes first
 * close the submit dialog and re-enable the submit button. A reply with status success calls
 * aquireVip when mType is 1, and otherwise returns RESULT_SMS_REG and finishes. Any other reply
 * shows the server message, or the network-error text when there is none.
 */
package comm.cchong.PersonCenter.Account;

import comm.cchong.BloodAssistant.R;

import app.media.upload.BaseApiRequest;

/**
 * 提交验证码的结果：成功时绑定手机（类型 1）或返回 RESULT_SMS_REG，否则提示
 */
public class DataListAdapter implements BaseApiRequest.Callback {

	final ActivateActivity40 activity;

	public DataListAdapter(ActivateActivity40 activity) {
		this.activity = activity;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		activity.dismissDialog(ActivateActivity40.DIALOG_SUBMIT);
		activity.mSubmit.setEnabled(true);
		// A null result or null data falls through to the network-error branch.
		ActivateResponse res = result == null ? null : (ActivateResponse) result.getData();
		if (res != null && "success".equals(res.mStatus)) {
			if (activity.mType == 1) {
				activity.aquireVip();
			} else {
				activity.setResult(ActivateActivity40.RESULT_SMS_REG);
				activity.finish();
			}
		} else if (res != null && res.mMsg != null) {
			activity.showToast(res.mMsg);
		} else {
			activity.showToast(R.string.default_network_error);
		}
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		activity.dismissDialog(ActivateActivity40.DIALOG_SUBMIT);
		activity.mSubmit.setEnabled(true);
		activity.showToast(R.string.default_network_error);
	}
}
