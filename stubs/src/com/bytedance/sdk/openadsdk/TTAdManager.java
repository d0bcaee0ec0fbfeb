/* Stand-in for the ByteDance ad SDK's TTAdManager: creates ad loaders that answer "no ad". */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
