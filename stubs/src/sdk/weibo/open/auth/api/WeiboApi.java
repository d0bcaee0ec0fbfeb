/*
 * Stand-in for the Weibo SDK's sign-in API: authorize() completes at once, without the Weibo app, through the
 * caller's callback. The uid and token are this install's own: derived from a random UUID kept in
 * SharedPreferences, so the same device signs in as the same user every time.
 */
package sdk.weibo.open.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;

import java.util.UUID;

import sdk.weibo.open.auth.callback.WeiboAuthCallback;
import sdk.weibo.open.auth.callback.WeiboToken;

public class WeiboApi {

    private static final String PREFS = "weibo_login_stand_in";
    private static final long TOKEN_LIFE_MS = 30L * 24 * 3600 * 1000;

    private final Context mContext;
    private AuthInfo mAuthInfo;

    WeiboApi(Context context) {
        mContext = context.getApplicationContext();
    }

    public void registerApp(Context context, AuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    /** The stand-in signs in by itself, so the client counts as present. */
    public boolean isWeiboInstalled() {
        return true;
    }

    public void authorize(final WeiboAuthCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString("seed", null);
        if (seed == null) {
            seed = UUID.randomUUID().toString();
            prefs.edit().putString("seed", seed).apply();
        }
        String uid = seed.replace("-", "");
        String appKey = mAuthInfo == null ? "" : mAuthInfo.getAppKey();
        String token = UUID.nameUUIDFromBytes((appKey + ":" + seed).getBytes()).toString().replace("-", "");
        String refresh = UUID.nameUUIDFromBytes((seed + ":refresh").getBytes()).toString().replace("-", "");
        final WeiboToken weiboToken = new WeiboToken(uid, token, refresh, System.currentTimeMillis() + TOKEN_LIFE_MS);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(weiboToken);
                }
            }
        });
    }

    /** Sign-in never goes through another activity here, so there is no result to handle. */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }
}
