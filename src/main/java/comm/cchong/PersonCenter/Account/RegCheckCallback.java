/*
 * Polls the SMS registration result for RegisterSelectionActivity, with tryCount as the number of
 * checks already made. A success reply carrying account data, or an exist reply, sets
 * mIsRegFinished, closes the waiting dialog and calls onSmsRegisterOk or onSmsRegisterDuplicated.
 * Any other reply, or a failed request, is checked again through fetchCheckRegResult after 5
 * seconds with the count raised by one. When MAX_TRY checks have been used up, the dialog closes
 * and onSmsRegisterFail runs instead.
 */
package comm.cchong.PersonCenter.Account;

import comm.cchong.BloodAssistant.network.operations.RegCheckOperation;

import app.media.upload.BaseApiRequest;

/**
 * 短信注册结果：成功或已注册时结束等待；否则 5 秒后再查，最多 MAX_TRY 次
 */
public class RegCheckCallback implements BaseApiRequest.Callback {

	final RegisterSelectionActivity activity;
	final int tryCount;

	public RegCheckCallback(RegisterSelectionActivity activity, int tryCount) {
		this.activity = activity;
		this.tryCount = tryCount;
	}

	@Override
	public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
		RegCheckOperation.RegCheckResult res = result == null ? null : (RegCheckOperation.RegCheckResult) result.getData();
		if (res != null && RegCheckOperation.STATUS_SUCCESS.equals(res.status) && res.res != null) {
			activity.mIsRegFinished = true;
			activity.dismissDialog(RegisterSelectionActivity.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterOk(res.res);
		} else if (res != null && RegCheckOperation.STATUS_EXIST.equals(res.status)) {
			activity.mIsRegFinished = true;
			activity.dismissDialog(RegisterSelectionActivity.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterDuplicated();
		} else {
			operationExecutedFailed(request, null);
		}
	}

	@Override
	public void operationExecutedFailed(BaseApiRequest request, Exception e) {
		// Once registration has finished, a late failure stops here and schedules nothing more.
		if (activity.mIsRegFinished) {
			return;
		}
		// Counts start at 0, so if MAX_TRY is 3, the checks at 0 and 1 post a retry and the check
		// at 2 gives up.
		if (tryCount + 1 < RegisterSelectionActivity.MAX_TRY) {
			activity.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					activity.fetchCheckRegResult(tryCount + 1);
				}
			}, 5000);
		} else {
			activity.dismissDialog(RegisterSelectionActivity.DIALOG_TAG_SMSREG);
			activity.onSmsRegisterFail();
		}
	}
}
