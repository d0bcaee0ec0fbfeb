package comm.cchong.PersonCenter.Account;

import comm.cchong.BloodAssistant.R;

import app.media.upload.BaseApiRequest;

/**
 * 提交验证码的结果：成功时绑定手机（类型 1）或返回 RESULT_SMS_REG，否则提示
 */
public class DataListAdapter implements BaseApiRequest.Callback {

	final ActivateActivity40 a;

	public DataListAdapter(ActivateActivity40 activity) {
		this.a = activity;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		a.dismissDialog(ActivateActivity40.DIALOG_SUBMIT);
		a.mSubmit.setEnabled(true);
		ActivateResponse res = result == null ? null : (ActivateResponse) result.getData();
		if (res != null && "success".equals(res.mStatus)) {
			if (a.mType == 1) {
				a.aquireVip();
			} else {
				a.setResult(ActivateActivity40.RESULT_SMS_REG);
				a.finish();
			}
		} else if (res != null && res.mMsg != null) {
			a.showToast(res.mMsg);
		} else {
			a.showToast(R.string.default_network_error);
		}
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		a.dismissDialog(ActivateActivity40.DIALOG_SUBMIT);
		a.mSubmit.setEnabled(true);
		a.showToast(R.string.default_network_error);
	}
}
