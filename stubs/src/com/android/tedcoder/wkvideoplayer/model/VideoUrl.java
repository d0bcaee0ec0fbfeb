/* Stand-in for wkvideoplayer's VideoUrl: the address of one video and whether it is online. */
package com.android.tedcoder.wkvideoplayer.model;

public class VideoUrl {

    private String mFormatUrl;
    private boolean mIsOnlineVideo;

    public String getFormatUrl() {
        return mFormatUrl;
    }

    public void setFormatUrl(String url) {
        mFormatUrl = url;
    }

    public boolean isOnlineVideo() {
        return mIsOnlineVideo;
    }

    public void setIsOnlineVideo(boolean online) {
        mIsOnlineVideo = online;
    }
}
