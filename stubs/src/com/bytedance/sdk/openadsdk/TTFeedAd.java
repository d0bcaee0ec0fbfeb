/* Stand-in for the ByteDance ad SDK's TTFeedAd: the type of a loaded feed ad; the stand-in never loads one. */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
