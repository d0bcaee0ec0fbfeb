/* Stand-in for the Weibo SDK's sign-in callback. */
package sdk.weibo.open.auth.callback;

import sdk.weibo.open.auth.error.WeiboException;

public interface WeiboAuthCallback {
    void onSuccess(WeiboToken token);

    void onFailure(WeiboException e);

    void onCancel();
}
