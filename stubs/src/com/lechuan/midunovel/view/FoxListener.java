/* Stand-in for the lechuan ad SDK's FoxListener: the banner callbacks; the stand-in only ever calls onFailedToReceiveAd and onLoadFailed. */
package com.lechuan.midunovel.view;

public interface FoxListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onCloseClick();

    void onLoadFailed();

    void onAdClick();

    void onAdActivityClose(String data);

    void onAdExposure();
}
