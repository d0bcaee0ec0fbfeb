/*
 * Saves a Weibo token's uid, access token, refresh token and expiry into a private preferences
 * file, replacing the values saved before. A null context or token writes nothing.
 */
package app.share;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.weibo.open.auth.callback.WeiboToken;

/**
 * Keeps the last Weibo sign-in token in its own preferences file.
 */
public class WeiboTokenStore {

	public static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static final String KEY_UID = "uid";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	public static final String KEY_EXPIRES_TIME = "expires_time";

	public static void writeAccessToken(Context context, WeiboToken token) {
		if (context == null || token == null) {
			return;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// apply queues the write to disk and returns at once, and the new values can be read from
		// memory right away.
		pref.edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
				.putLong(KEY_EXPIRES_TIME, token.getExpiresTime())
				.apply();
	}
}
