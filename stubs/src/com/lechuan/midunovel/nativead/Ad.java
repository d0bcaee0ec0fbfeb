/* Stand-in for the lechuan ad SDK's native Ad: every load answers "no ad" through the caller's AdCallBack. */
package com.lechuan.midunovel.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Ad {

    private AdCallBack mCallBack;

    public Ad(String secret, String appKey, String userToken, String deviceId) {
    }

    public void init(Activity activity, String extra, int type, AdCallBack callBack) {
        mCallBack = callBack;
    }

    public void loadAd(Activity activity, boolean showAtOnce) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onFailedToReceiveAd();
                }
            }
        });
    }
}
