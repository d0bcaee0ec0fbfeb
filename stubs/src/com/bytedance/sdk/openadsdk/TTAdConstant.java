/* Stand-in for the ByteDance ad SDK's TTAdConstant: the orientation values the app passes to AdSlot. */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
