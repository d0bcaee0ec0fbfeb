/*
 * Receives WeChat SDK results for login and sharing, reports them to the rest of the app by local
 * broadcast, and closes itself. For login, a successful auth code is exchanged over HTTP for an
 * access token, then the token for the user's profile, and the profile is broadcast as
 * "auth_succeed". A progress dialog tagged "request_wechat_auth" stays up across both requests.
 * Share results show a toast, and a successful share also broadcasts "share_succeed". Every
 * outcome ends in finish(), called either directly in onResp or from one of the two request
 * callbacks.
 */
package comm.cchong.BloodAssistant.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Dialog.ProgressDialogFragment;
import comm.cchong.G7Annotation.Json.JSONableObject;

import app.media.upload.BaseApiRequest;
import app.media.upload.BaseApiRequest.Callback;
import app.media.upload.BaseApiRequest.Result;
import app.media.upload.RequestManager;
import app.network.request.GenericRequest;
import app.share.WeChatShare;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

	public IWXAPI wxApi;

	/**
	 * Builds the token-exchange query from the app id, secret and one-time code. It then sends a
	 * request whose response is parsed into WxAccessToken and delivered to the callback.
	 */
	public static void getWXAccessToken(final String appId, String secret, String code,
			Callback callback, Context context) {
		RequestManager manager = new RequestManager(context);
		String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + appId
				+ "&secret=" + secret + "&code=" + code + "&grant_type=authorization_code";
		GenericRequest request = new GenericRequest(tokenUrl,
				WxAccessToken.class, callback);
		manager.sendOperation(request);
	}

	/**
	 * Same pattern as the token request, but the profile is parsed into WxUserInfo.
	 */
	public static void getWXUserInfo(String accessToken, String openId, Callback callback,
			Context context) {

		RequestManager manager = new RequestManager(context);
		String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?" + "access_token="
				+ accessToken + "&openid=" + openId;
		GenericRequest request = new GenericRequest(userInfoUrl,
				WxUserInfo.class, callback);
		manager.sendOperation(request);
	}

	public void showDialog(String str, String tag) {
		ProgressDialogFragment f = new ProgressDialogFragment().setTitle(str);
		showDialog(f, tag);
	}

	public void showDialog(int resId, String tag) {
		showDialog(getString(resId), tag);
	}

	/**
	 * Showing can throw IllegalStateException once the activity's state is saved; the exception is
	 * printed and the dialog is skipped.
	 */
	public void showDialog(DialogFragment f, String tag) {
		try {
			f.show(getSupportFragmentManager(), tag);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses only if a fragment with this tag is currently attached; otherwise it does nothing.
	 */
	public void dismissDialog(String tag) {
		DialogFragment f = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
		if (f != null) {
			try {
				f.dismiss();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 微信初始化
		wxApi = WXAPIFactory.createWXAPI(this, WeChatShare.WX_APP_ID, false);
		// Hands the launching intent to the SDK, which then calls back onReq or onResp on this
		// activity.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		Toast.makeText(this, "req", Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onResp(BaseResp resp) {
		// 微信请求就是SendAuth，如果是resp属于SendAuth.Resp， 否则就是微信分享
		if (resp instanceof SendAuth.Resp) {
			SendAuth.Resp authResp = (SendAuth.Resp) resp;
			// A value of 0 means no toast and no finish. Only the ERR_OK branch keeps it at 0,
			// which leaves the activity open until a request callback finishes it.
			int result = 0;

			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				showDialog(R.string.wechat_retrieving_info, "request_wechat_auth");
				AccessTokenCallback callback = new AccessTokenCallback(this, authResp.state);
				getWXAccessToken(WeChatShare.WX_APP_ID, WeChatShare.WX_APP_SECRET, authResp.code,
						callback, this);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.wechat_auth_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.wechat_auth_deny;
				break;
			default:
				result = R.string.wechat_login_failed;
			}
			if (result != 0) {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			// 微信分享
			int result = 0;
			Map<String, String> params = new HashMap<String, String>();
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.weixin_share_success;
				params.put("WeiXinShareResponse", "Success");

				// 通知分享成功
				Intent shareSuceed = new Intent("share_succeed");
				// Sent only on ERR_OK, before the toast and finish below.
				LocalBroadcastManager.getInstance(this).sendBroadcast(shareSuceed);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.weixin_share_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.weixin_share_deny;
				break;
			default:
				result = R.string.weixin_share_unknown;
				break;
			}
			Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Inner and non-static, so it calls the enclosing activity's dismissDialog and finish. mState
	 * carries the state returned with the auth response through to the final broadcast.
	 */
	public class AccessTokenCallback implements Callback {

		public String mState;
		public Context mContext;

		public AccessTokenCallback(Context context, String state) {
			mContext = context;
			mState = state;
		}

		@Override
		public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.get_wechat_accesstoken_failed),
					Toast.LENGTH_SHORT).show();
			dismissDialog("request_wechat_auth");
			finish();
		}

		@Override
		public void operationExecutedSuccess(BaseApiRequest request, Result obj) {
			WxAccessToken token = (WxAccessToken) obj.getData();
			// The response body can carry an error instead of a token. A nonzero errcode or any
			// errmsg counts as failure and is routed to operationExecutedFailed with a null
			// exception.
			if (token.errcode != 0 || !TextUtils.isEmpty(token.errmsg)) {
				operationExecutedFailed(request, null);
				return;
			}

			UserInfoCallback userInfoCallback = new UserInfoCallback(mContext, mState);
			// Chains the second request; the dialog stays shown and the activity stays open until
			// UserInfoCallback completes.
			getWXUserInfo(token.accessToken, token.openID, userInfoCallback, mContext);
		}

	}

	/**
	 * Last step of login. On success it broadcasts the profile and state, and on failure it shows
	 * a toast; either way it dismisses the progress dialog and finishes.
	 */
	public class UserInfoCallback implements Callback {

		public Context mContext;
		public String mState;

		public UserInfoCallback(Context context, String state) {
			mContext = context;
			mState = state;
		}

		@Override
		public void operationExecutedFailed(BaseApiRequest request, Exception ex) {

			Toast.makeText(mContext,
					mContext.getResources().getString(R.string.get_wechat_userinfo_failed),
					Toast.LENGTH_SHORT).show();
			dismissDialog("request_wechat_auth");
			finish();
		}

		@Override
		public void operationExecutedSuccess(BaseApiRequest request, Result obj) {
			WxUserInfo userInfo = (WxUserInfo) obj.getData();
			if (userInfo.errcode != 0 || !TextUtils.isEmpty(userInfo.errmsg)) {
				operationExecutedFailed(request, null);
				return;
			}

			// The extras "headimgurl", "nickname", "unionId", "openId" and "state" form the
			// payload of the "auth_succeed" broadcast, so renaming a key changes what receivers
			// get.
			Intent intent = new Intent("auth_succeed");
			intent.putExtra("headimgurl", userInfo.headimgurl);
			intent.putExtra("nickname", userInfo.nickname);
			intent.putExtra("unionId", userInfo.unionId);
			intent.putExtra("openId", userInfo.openId);
			intent.putExtra("state", mState);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
			dismissDialog("request_wechat_auth");
			finish();
		}
	}

	/**
	 * Token-exchange response, mapped field by field from the JSON keys named in each JSONDict.
	 * Only accessToken, openID, errcode and errmsg are read here.
	 */
	public static class WxAccessToken extends JSONableObject {
		@JSONDict(key = "access_token")
		public String accessToken;

		@JSONDict(key = "expires_in")
		public int expiresIn;

		@JSONDict(key = "refresh_token")
		public String refreshToken;

		@JSONDict(key = "openid")
		public String openID;

		@JSONDict(key = "scope")
		public String scope;

		@JSONDict(key = "errcode")
		public int errcode;

		@JSONDict(key = "errmsg")
		public String errmsg;
	}

	/**
	 * Profile response. errcode and errmsg are checked the same way as for the token, and the
	 * other four fields go into the broadcast.
	 */
	public static class WxUserInfo extends JSONableObject {
		@JSONDict(key = "openid")
		public String openId;

		@JSONDict(key = "nickname")
		public String nickname;

		@JSONDict(key = "headimgurl")
		public String headimgurl;

		@JSONDict(key = "unionid")
		public String unionId;

		@JSONDict(key = "errcode")
		public int errcode;

		@JSONDict(key = "errmsg")
		public String errmsg;
	}
}
