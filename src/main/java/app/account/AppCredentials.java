/*
 * Holds an application ID and key pair, set once by the constructor and read back through two
 * getters.
 */
package app.account;

public class AppCredentials {
    public String mAppId;
    public String mAppKey;

    public AppCredentials(String appId, String appKey) {
        mAppId = appId;
        mAppKey = appKey;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }
}
