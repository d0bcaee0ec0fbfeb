/* Stand-in for the ByteDance ad SDK's TTCustomController: the app overrides getDevOaid to hand over its device id. */
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public String getDevOaid() {
        return null;
    }
}
