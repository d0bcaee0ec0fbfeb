/* Stand-in for wkvideoplayer's VideoUrl: the address of one video. */
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {

    private String mFormatUrl;

    public String getFormatUrl() {
        return mFormatUrl;
    }

    public void setFormatUrl(String url) {
        mFormatUrl = url;
    }

    /** Every address plays the same way here, online or not. */
    public void setIsOnlineVideo(boolean online) {
    }
}
