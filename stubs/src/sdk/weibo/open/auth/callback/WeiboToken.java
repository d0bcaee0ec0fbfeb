/* Stand-in for the Weibo SDK's access token: uid, token, refresh token and expiry of a sign-in. */
package sdk.weibo.open.auth.callback;

public class WeiboToken {

    private final String mUid;
    private final String mToken;
    private final String mRefreshToken;
    private final long mExpiresTime;

    public WeiboToken(String uid, String token, String refreshToken, long expiresTime) {
        mUid = uid;
        mToken = token;
        mRefreshToken = refreshToken;
        mExpiresTime = expiresTime;
    }

    public String getUid() {
        return mUid;
    }

    /** Weibo has no separate open id; the uid serves. */
    public String getOpenId() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getExpiresTime() {
        return mExpiresTime;
    }

    public boolean isSessionValid() {
        return mToken != null && mToken.length() > 0 && System.currentTimeMillis() < mExpiresTime;
    }
}
