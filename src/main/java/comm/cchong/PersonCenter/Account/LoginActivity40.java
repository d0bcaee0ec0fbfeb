/*
 * Shared base for login screens: it checks typed credentials, starts QQ or Weibo login, and
 * handles login failures. QQ login goes through the Tencent SDK, and its completion registers the
 * account with the server, using the QQ open id as the username and the access token as the
 * password. A successful registration caches the user, syncs the push id, saves the credentials to
 * preferences and closes the screen; the same sequence is repeated in the subclass for WeChat.
 */
package comm.cchong.PersonCenter.Account;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.Common.BaseActivity.CCSupportNetworkActivity;
import comm.cchong.G7Annotation.Navigator.NV;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.common.helper.FileLogger;
import app.coin.task.LoginResult;
import app.account3.PushRegIdSync;
import app.net.UserInfo;
import app.common.helper.AppInstallUtils;
import app.coin.task.RegisterRequest;

/**
 * Abstract; concrete screens supply the layout and decide when to call these helpers.
 */
public abstract class LoginActivity40 extends CCSupportNetworkActivity {

	public static final String LOGIN_DIALOG = "login";
	public final static int INT_LOGIN_DIALOG = 8182;

	public Tencent mTencent;

	/**
	 * The Tencent client is created on first use and then reused, so listeners and tokens stay on
	 * one instance.
	 */
	public Tencent getTencent()
	{
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
		}
		return mTencent;
	}

	public void login(int loginType, String userName, String password, int upado) {
		login(loginType, userName, password, upado, true);
	}

	/**
	 * Empty username or password stops with a hint toast. Otherwise the dialog under LOGIN_DIALOG
	 * is closed first, so a repeated call never stacks two dialogs, and a new one opens only when
	 * showLoadingBox is true.
	 */
	public void login(int loginType, String userName, String password, int upado, boolean showLoadingBox) {
		if (TextUtils.isEmpty(userName)) {
			showToast(R.string.login_username_hint);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showToast(R.string.login_password_hint);
			return;
		}

		dismissDialog(LOGIN_DIALOG);
		if (showLoadingBox) {
			showDialog(R.string.loggingin_hint, LOGIN_DIALOG);
		}
	}

	/**
	 * Every attempt is logged as an analytics event, even when the QQ client is missing and only a
	 * toast is shown.
	 */
	public void gotoLoginByTencent() {
		FileLogger.logFlurry("ThridPartyLogin", "type", "QQ");

		if (AppInstallUtils.isQQInstalled(this)) {
			getTencent().login(LoginActivity40.this, "get_user_info,get_info,add_t,add_pic_t,add_share", new TencentLoginListener());
		} else {
			showToast("未安装QQ客户端");
		}
	}

	/**
	 * Weibo login runs in ThirdPartyLoginActivity, which receives extra "c0" with value 1.
	 */
	public void gotoLoginBySina() {
		FileLogger.logFlurry("ThridPartyLogin", "type", "weibo");
		if (AppInstallUtils.isWeiboInstalled(this)) {
			NV.startActivity(this, ThirdPartyLoginActivity.class, "c0", Integer.valueOf(1));
		} else {
			showToast("未安装微博客户端");
		}
	}

	/**
	 * An HTTP 401 from the API means a wrong username or password and gets its own message; a null
	 * exception gets the generic network error.
	 */
	public void onLoginFailed(Exception ex) {
		dismissDialog(LOGIN_DIALOG);
		// 401 表示用户名或密码错误
		if (ex instanceof BaseApiRequest.RequestException && ((BaseApiRequest.RequestException) ex).getHttpCode() == 401) {
			showToast(R.string.username_error);
			return;
		}
		if (ex == null) {
			showToast(R.string.default_network_error);
		} else {
			showToast(ex.toString());
		}
	}

	/**
	 * Receives the result of the Tencent SDK login started in gotoLoginByTencent.
	 */
	public class TencentLoginListener implements IUiListener {

		public TencentLoginListener() {
		}

		/**
		 * Cancelling does nothing, so the login screen stays open.
		 */
		@Override
		public void onCancel()
		{
		}

		@Override
		public void onComplete(Object arg0)
		{
			runOnUiThread(new Runnable() { // 回调函数不在UI线程内
				@Override
				public void run()
				{
					try {
						// The server username is the open id with a "qq" prefix, so these accounts
						// are kept apart from WeChat ones.
						final String username = "qq" + getTencent().getOpenId();
						final String accessToken = getTencent().getAccessToken();

						// Success, failure and a non-success status all finish the screen; only a
						// success status also logs the user in.
						ToastErrorListener l = new ToastErrorListener(getApplicationContext()) {
							@Override
							public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
								try {
									LoginResult rst = (LoginResult) result.getData();
									// The token is stored as the user's password because it was
									// sent as the password in the registration request below.
									if ("success".equals(rst.status) && rst.res != null) {
										UserInfo ui = rst.res;
										ui.setPassword(accessToken);
										BloodApp.getInstance().setCCUser(ui);
										PushRegIdSync.trySyncMiRegID(LoginActivity40.this.getApplicationContext());

										// Username, token and the user's Fix and FixTime fields
										// are saved under preference keys cc1 to cc4.
										PreferenceUtils.set(getApplication(), "cc1", username);
										PreferenceUtils.set(getApplication(), "cc2", accessToken);
										PreferenceUtils.set(getApplication(), "cc3", ui.Fix);
										PreferenceUtils.set(getApplication(), "cc4", ui.FixTime);
										finish();
									} else {
										finish();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void operationExecutedFailed(BaseApiRequest req, Exception e)
							{
								finish();
							}
						};

						// Registration doubles as login here: the request carries the open-id
						// username, the token, the source "qq" and a display name.
						RegisterRequest r = new RegisterRequest(username, accessToken, "qq", "QQ登陆用户", l);
						getScheduler().sendOperation(r);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		}

		/**
		 * SDK errors show a fixed retry toast on the UI thread.
		 */
		@Override
		public void onError(UiError err)
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					showToast("登录失败，请重试");
				}
			});
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 39 closes this screen whatever the child returned, passing RESULT_OK up
		// only when the child gave it.
		if (requestCode == 39) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
			}
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
