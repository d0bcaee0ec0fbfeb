/* Stand-in for the lechuan ad SDK's AdCallBack: the callbacks of a native ad; the stand-in only ever calls onFailedToReceiveAd. */
package com.lechuan.midunovel.nativead;

public interface AdCallBack {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onActivityShow();

    void onActivityClose();

    void onRewardShow();

    void onRewardClose();

    void onPrizeShow();

    void onPrizeClose();
}
