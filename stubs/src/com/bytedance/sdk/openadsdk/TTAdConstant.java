/* Stand-in for the ByteDance ad SDK's TTAdConstant: the orientation the app passes to AdSlot (a portrait screen). */
package com.bytedance.sdk.openadsdk;

import android.content.res.Configuration;

public final class TTAdConstant {
    public static final int VERTICAL = Configuration.ORIENTATION_PORTRAIT;
}
