/* Stand-in for the ByteDance ad SDK's TTAdSdk: init reports success at once; the manager it hands out answers every request with "no ad". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static TTAdManager sManager;

    public static synchronized TTAdManager init(Context context, TTAdConfig config, InitCallback callback) {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        if (callback != null) {
            callback.success();
        }
        return sManager;
    }

    public static synchronized TTAdManager getAdManager() {
        if (sManager == null) {
            sManager = new TTAdManager();
        }
        return sManager;
    }

    public static synchronized boolean isInitSuccess() {
        return sManager != null;
    }
}
