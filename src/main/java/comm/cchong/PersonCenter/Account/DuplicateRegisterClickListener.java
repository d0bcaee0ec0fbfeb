package comm.cchong.PersonCenter.Account;

import android.view.View;

/**
 * 短信注册结果“已注册”：去登录
 */
public class DuplicateRegisterClickListener implements View.OnClickListener {

	final RegisterSelectionActivity_V2 a;

	public DuplicateRegisterClickListener(RegisterSelectionActivity_V2 activity) {
		this.a = activity;
	}

	@Override
	public void onClick(View v) {
		a.onClickLogin(v);
	}
}
