/* Stand-in for the ByteDance ad SDK's TTImage: an ad picture's address. No ad is ever loaded, so none is made. */
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return mImageUrl != null && mImageUrl.length() > 0;
    }
}
