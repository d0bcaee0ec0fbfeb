/*
 * Button of the registration-success dialog in RegisterSelectionActivity: any click passes the
 * account given at construction to aquireVip, whichever index was pressed.
 */
package comm.cchong.PersonCenter.Account;

import android.content.DialogInterface;

import app.net.UserInfo;

/**
 * 短信注册结果“成功”：继续，用新账户登录
 */
public class SmsOkListener implements DialogInterface.OnClickListener {

	final RegisterSelectionActivity activity;
	final UserInfo info;

	public SmsOkListener(RegisterSelectionActivity activity, UserInfo info) {
		this.activity = activity;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.aquireVip(info);
	}
}
