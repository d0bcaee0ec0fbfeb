/* Stand-in for the ByteDance ad SDK's TTImage: an ad picture's address. */
package com.bytedance.sdk.openadsdk;

public class TTImage {

    private final String mImageUrl;

    public TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return mImageUrl != null && mImageUrl.length() > 0;
    }
}
