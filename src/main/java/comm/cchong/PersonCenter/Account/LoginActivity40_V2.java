/*
 * Login screen that adds WeChat authorisation to the QQ and Weibo flows of its base. A static
 * method sends the WeChat auth request, tagging it with the calling activity's hash code as state.
 * The result comes back as an "auth_succeed" broadcast, which is only handled when its state
 * matches this screen's stored instance id. A matching broadcast registers the WeChat user with a
 * fixed password and then follows the same caching and finishing steps as QQ login.
 */
package comm.cchong.PersonCenter.Account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Activities.G7Activity;
import comm.cchong.G7Annotation.Annotation.BroadcastResponder;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import app.media.upload.ToastErrorListener;
import app.media.upload.BaseApiRequest;
import app.share.WeChatShare;
import app.coin.task.LoginResult;
import app.coin.task.RegisterRequest;
import app.account3.PushRegIdSync;
import app.net.UserInfo;
import app.request.RequestCodes;

/**
 * Static versions of login let any G7Activity run the same credential checks without subclassing.
 */
public class LoginActivity40_V2 extends LoginActivity40 {

    public static final String KEY_1ST_INSTANCE = "1stInstance";

    /**
     * Instance id matched against the auth state; it is kept in saved state so a recreated screen
     * can still accept a reply meant for the screen that sent the request.
     */
    public String mFirstInstance = null;

    /**
     * Without the WeChat app a toast is shown and no request is sent.
     */
    public static void gotoLoginByWeChat(Activity context) {
        IWXAPI wechatapi = WeChatShare.getWechatAPI(context);
        if (!wechatapi.isWXAppInstalled()) {
            Toast.makeText(context, R.string.wechat_not_installed, Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state is the caller's hash code as decimal text; onWeChatAuthSucceeded accepts a
            // broadcast only when that text equals mFirstInstance.
            String state = Integer.toString(context.hashCode());
            req.state = state;
            wechatapi.sendReq(req);
        }
    }

    /**
     * The id is restored only on recreation; a fresh screen sets it lazily when the first
     * broadcast arrives.
     */
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // 确保前后两个实例相同
            mFirstInstance = savedInstanceState.getString(KEY_1ST_INSTANCE);
            if (TextUtils.isEmpty(mFirstInstance))
                mFirstInstance = Integer.toString(hashCode());
            savedInstanceState.putString(KEY_1ST_INSTANCE, mFirstInstance);
        }
    }

    /**
     * The current hash code is written only when outState has no id yet.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 记住第一个实例ID
        String firstInstance = outState.getString(KEY_1ST_INSTANCE);
        if (TextUtils.isEmpty(firstInstance))
            firstInstance = Integer.toString(hashCode());
        outState.putString(KEY_1ST_INSTANCE, firstInstance);
    }

    @BroadcastResponder(action = "auth_succeed")
    public void onWeChatAuthSucceeded(Context context, Intent intent) {
        String state = intent.getStringExtra("state");
        // Taking the current hash code here makes a fresh screen match a request sent with itself
        // as the caller.
        if (TextUtils.isEmpty(mFirstInstance))
            mFirstInstance = Integer.toString(hashCode());
        if (!mFirstInstance.equals(state))
            return;// 不是发给我的消息

        showToast("微信授权成功");
        final String imgURL = intent.getStringExtra("headimgurl");
        String nickname = intent.getStringExtra("nickname");
        // The server username is the WeChat unionId with a "weixin" prefix.
        final String username = "weixin" + intent.getStringExtra("unionId");
        try {
            // WeChat accounts all register with this one fixed password, which is then cached and
            // saved just as the QQ token is.
            final String defpass = "11111111";
            ToastErrorListener l = new ToastErrorListener(getApplicationContext()) {
                @Override
                public void operationExecutedSuccess(BaseApiRequest request, BaseApiRequest.Result result) {
                    try {
                        LoginResult rst = (LoginResult) result.getData();
                        if ("success".equals(rst.status) && rst.res != null) {
                            UserInfo ui = rst.res;
                            ui.setPassword(defpass);
                            BloodApp.getInstance().setCCUser(ui);
                            PushRegIdSync.trySyncMiRegID(getApplicationContext());

                            PreferenceUtils.set(getApplication(), "cc1", username);
                            PreferenceUtils.set(getApplication(), "cc2", defpass);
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
                public void operationExecutedFailed(BaseApiRequest req, Exception e) {
                    finish();
                }
            };

            // This registration also sends the WeChat nickname and avatar URL along with the
            // source "weixin".
            RegisterRequest r = new RegisterRequest(username, defpass, "weixin", nickname, imgURL, l);
            getScheduler().sendOperation(r);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void login(G7Activity g, int loginType, String userName, String password, int upado) {
        login(g, loginType, userName, password, upado, true);
    }

    /**
     * Same steps as the base login: empty fields stop with a hint, then the LOGIN_DIALOG dialog is
     * closed and reopened if showLoadingBox is true, all on the given activity.
     */
    public static void login(G7Activity g, int loginType, String userName, String password, int upado, boolean showLoadingBox) {
        if (TextUtils.isEmpty(userName)) {
            g.showToast(R.string.login_username_hint);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            g.showToast(R.string.login_password_hint);
            return;
        }

        g.dismissDialog(LOGIN_DIALOG);
        if (showLoadingBox) {
            g.showDialog(R.string.loggingin_hint, LOGIN_DIALOG);
        }
    }

    /**
     * Request 39 finishes with the child's result code passed on unchanged, unlike the base, which
     * passes only RESULT_OK; a successful REQCODE_LOGIN result also closes this screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 39
                || (resultCode == RESULT_OK && requestCode == RequestCodes.REQCODE_LOGIN)) {
            setResult(resultCode);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
