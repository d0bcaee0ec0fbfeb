/*
 * Runs a Weibo sign-in in its own activity, reachable through the navigator URL registered on the
 * class. Intent value c0 selects the provider, and only type 1 (Weibo) does anything here; c1
 * marks an auth-only call. onContinueCreate schedules showAuthPage, which registers the Weibo API
 * and starts authorization with a WeiboAuthListener. onActivityResult forwards the SDK result so
 * that listener can run. A valid token is stored, then a RegisterRequest logs the user in, saves
 * the user and preferences cc1–cc4, and finishes with RESULT_OK. Failure, cancel or an invalid
 * session finishes the activity.
 */
package comm.cchong.PersonCenter.Account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;

import comm.cchong.BloodApp.BloodApp;
import comm.cchong.BloodAssistant.R;
import comm.cchong.G7Annotation.Annotation.ContentView;
import comm.cchong.G7Annotation.Annotation.IntentArgs;
import comm.cchong.G7Annotation.Navigator.URLRegister;
import comm.cchong.G7Annotation.Utils.PreferenceUtils;

import sdk.weibo.open.auth.api.WeiboApi;
import sdk.weibo.open.auth.api.WeiboApiFactory;
import sdk.weibo.open.auth.callback.WeiboAuthCallback;
import sdk.weibo.open.auth.callback.WeiboToken;
import sdk.weibo.open.auth.error.WeiboException;

import app.handler.ContextHandler;
import app.media.upload.BaseApiRequest;
import app.media.upload.ToastErrorListener;
import app.coin.task.RegisterRequest;
import app.coin.task.LoginResult;
import app.account3.PushRegIdSync;
import app.share.WeiboTokenStore;
import app.net.UserInfo;

@URLRegister(url="cchong://account/login/3party/")
@ContentView(idStr = "activity_3party")
public class ThirdPartyLoginActivity extends LoginActivity40 {

    // 第三方认证类型
    @IntentArgs(key = "c0")
    public int mAccountType;

    /**
     * False unless the intent sets it. When true, onAuthReturn finishes with RESULT_OK and does
     * not touch mLoginReturned.
     */
    @IntentArgs(key = "c1")
    public boolean mIsAuthOnly = false;

    /**
     * Stays null until showAuthPage creates it, which is why onActivityResult checks it before
     * forwarding.
     */
    public WeiboApi mWBAPI = null;
    /**
     * Flipped to true once by onAuthReturn, so later returns leave it unchanged.
     */
    public boolean mLoginReturned = false;

    public interface ThirdPartyPageListener  {
        void onOpenThirdPartyPageFinished();
    }

    public AuthInfo mWeiboAuthInfo;

    private void onAuthReturn(String token, String uid, String userName) {
        if (mIsAuthOnly) {
            setResult(RESULT_OK);
            finish();
        }
        else if (!mLoginReturned) {
            mLoginReturned = true;
        }
    }

    public class WeiboAuthListener implements WeiboAuthCallback {
        @Override
        public void onFailure(WeiboException e) {
            // Shows the SDK's error message with a retry hint and closes the screen.
            ThirdPartyLoginActivity.this.showToast("验证失败，请稍后重试 " + e.errorMessage);
            finish();
        }

        @Override
        public void onSuccess(WeiboToken token) {
            String accessToken = token.getToken();
            String refreshToken = token.getRefreshToken();
            String uid = token.getUid();
            String openId = token.getOpenId();
            // Only a valid session continues. The token is written to WeiboTokenStore before the
            // server call, so it stays stored even if that call fails.
            if (token.isSessionValid()) {//有效
                WeiboTokenStore.writeAccessToken(ThirdPartyLoginActivity.this, token);

                // The account name is the uid with a "weibo" prefix; for example, uid 12345 gives
                // weibo12345. The same string is saved as cc1.
                final String loginName =  "weibo" + uid;
                try {
                    ToastErrorListener listenre = new ToastErrorListener(ThirdPartyLoginActivity.this.getApplicationContext()) {

                        @Override
                        public void operationExecutedFailed(BaseApiRequest req, Exception e) {
                            // A failed server request closes the screen, so the user does not stay
                            // on an empty auth page.
                            ThirdPartyLoginActivity.this.finish();
                        }

                        @Override
                        public void operationExecutedSuccess(BaseApiRequest req, BaseApiRequest.Result rslt) {
                            try{
                                // 登陆成功，记录用户信息
                                LoginResult r = (LoginResult) rslt.getData();
                                if("success".equals(r.status) && r.res != null){
                                    UserInfo _user = r.res;

                                    // The Weibo access token takes the password's place: it is
                                    // cached on the user and saved under cc2, matching the
                                    // password argument given to RegisterRequest.
                                    _user.setPassword(accessToken);
                                    BloodApp.getInstance().setCCUser(_user);

                                    PushRegIdSync.trySyncMiRegID(getApplicationContext());

                                    PreferenceUtils.set(getApplication(), "cc1", loginName);
                                    PreferenceUtils.set(getApplication(), "cc2", accessToken);
                                    PreferenceUtils.set(getApplication(), "cc3", _user.Fix);
                                    PreferenceUtils.set(getApplication(), "cc4", _user.FixTime);

                                    setResult(RESULT_OK);
                                    finish();
                                }
                                else{ // 登陆失败
                                    // Reports RESULT_CANCELED so the caller can tell a rejected
                                    // login from a successful one.
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    };
                    // The provider tag "sina" and the token's openId are sent along with the
                    // derived name and the access token.
                    RegisterRequest request = new RegisterRequest(loginName,accessToken,"sina", openId, listenre);
                    getScheduler().sendOperation(request);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ThirdPartyLoginActivity.this, "Session InValid", Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onCancel() {
            finish();
        }
    }

    @Override
    public boolean needCheckPinCode() {
        return false;
    }

    private void showAuthPage() {
        // Runs the setup 150 ms later on a handler instead of inside create. Only account type 1
        // is handled; any other type leaves the screen open with no auth started.
        new ContextHandler(this).postDelayed(new Runnable() {
            public void run() {
                if (mAccountType == 1) {

                    try {
                        mWeiboAuthInfo = new AuthInfo(ThirdPartyLoginActivity.this,
                                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                                "email,direct_messages_read,direct_messages_write,"
                                        + "friendships_groups_read,friendships_groups_write,"
                                        + "statuses_to_me_read,follow_app_official_microblog,"
                                        + "invitation_write");
                        // The API is created and registered with the AuthInfo before the installed
                        // check and before authorize is called.
                        mWBAPI = WeiboApiFactory.create(ThirdPartyLoginActivity.this);
                        mWBAPI.registerApp(ThirdPartyLoginActivity.this, mWeiboAuthInfo);

                        if (!mWBAPI.isWeiboInstalled()) {
                            ThirdPartyLoginActivity.this.showToast("未安装微博客户端");
                            finish();
                        }
                        mWBAPI.authorize(new WeiboAuthListener());
                    }catch (Exception e){
                        // Any exception while setting up or opening Weibo toasts a failure message
                        // and closes the screen.
                        e.printStackTrace();
                        ThirdPartyLoginActivity.this.showToast("打开微博APP失败");
                        finish();
                    }

                }
            }
        }, 150);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo authorization result comes back through this callback. Passing it to
        // handleResult lets the SDK process it.
        super.onActivityResult(requestCode, resultCode, data);

        if (null != mWBAPI) {
            mWBAPI.handleResult(requestCode, resultCode, data);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);

        showAuthPage();
        // A title is set only for Weibo; other account types keep the default.
        if (mAccountType == 1) this.setTitle(this.getString(R.string.sina_login));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoginFailed(Exception e) {
        super.onLoginFailed(e);
    }
}
