/*
 * Stand-in for the QQ sign-in SDK's Tencent: login() completes at once, without the QQ app, through the caller's
 * IUiListener. The openid and access token are this install's own: derived from a random UUID kept in
 * SharedPreferences, so the same device signs in as the same user every time.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private static final String PREFS = "qq_login_stand_in";

    private final String mAppId;
    private final Context mContext;
    private String mOpenId;
    private String mAccessToken;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String seed = prefs.getString("seed", null);
        if (seed == null) {
            seed = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            prefs.edit().putString("seed", seed).apply();
        }
        mOpenId = seed;
        mAccessToken = UUID.nameUUIDFromBytes((mAppId + ":" + seed).getBytes()).toString()
                .replace("-", "").toUpperCase(Locale.US);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // the app reads the openid and token from this Tencent, not from the answer
                    listener.onComplete(null);
                }
            }
        });
        return 0;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }
}
