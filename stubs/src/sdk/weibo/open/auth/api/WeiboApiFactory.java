/* Stand-in for the Weibo SDK's API factory. */
package sdk.weibo.open.auth.api;

import android.content.Context;

public final class WeiboApiFactory {

    public static WeiboApi create(Context context) {
        return new WeiboApi(context);
    }
}
