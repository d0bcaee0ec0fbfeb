/*
 * Polls the SMS registration result for RegisterSelectionActivity_V2, with rt as the number of
 * checks already made. A success reply carrying account data, or an exist reply, sets
 * mIsRegFinished, closes the waiting dialog and calls onSmsRegisterOk or onSmsRegisterDuplicated.
 * Any other reply is treated like a failed request. While rt + 1 is below MAX_TRY another check is
 * posted 5 seconds later; otherwise the dialog closes and onSmsRegisterFail runs.
 */
package comm.cchong.PersonCenter.Account;

import comm.cchong.BloodAssistant.network.operations.RegCheckOperation;

import app.media.upload.BaseApiRequest;

/**
 * 短信注册结果：成功或已注册时结束等待；否则 5 秒后再查，最多 MAX_TRY 次
 */
public class RegResultCallback implements BaseApiRequest.Callback {

	final RegisterSelectionActivity_V2 activity;
	final int rt;

	public RegResultCallback(RegisterSelectionActivity_V2 activity, int rt) {
		this.activity = activity;
		this.rt = rt;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		RegCheckOperation.RegCheckResult res = result == null ? null : (RegCheckOperation.RegCheckResult) result.getData();
		if (res != null && RegCheckOperation.STATUS_SUCCESS.equals(res.status) && res.res != null) {
			activity.mIsRegFinished = true;
			activity.dismissDialog(RegisterSelectionActivity_V2.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterOk(res.res);
		} else if (res != null && RegCheckOperation.STATUS_EXIST.equals(res.status)) {
			activity.mIsRegFinished = true;
			activity.dismissDialog(RegisterSelectionActivity_V2.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterDuplicated();
		} else {
			// Empty or unrecognized replies reuse the failure path, so they also count toward
			// MAX_TRY.
			operationExecutedFailed(request, null);
		}
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		// A check answered after registration has finished schedules nothing more.
		if (activity.mIsRegFinished) {
			return;
		}
		if (rt + 1 < RegisterSelectionActivity_V2.MAX_TRY) {
			activity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.fetchCheckRegResult(rt + 1);
				}
			}, 5000);
		} else {
			activity.dismissDialog(RegisterSelectionActivity_V2.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterFail();
		}
	}
}
