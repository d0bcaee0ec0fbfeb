/* Stand-in for the ByteDance ad SDK's TTAdNative: answers every request with "no ad" through the caller's listener, on the main thread. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {

    /** The code passed to onError when there is no ad to show; the app's listeners read neither code nor message. */
    private static final int NO_AD = -1;
    private static final String NO_AD_MSG = "no ad";

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    TTAdNative() {
    }

    /**
     * The slot and timeout are ignored and only onError fires, so onTimeout and onSplashAdLoad are
     * never called. The SDK instead loads the slot's ad and reports a timeout once the given time
     * passes.
     */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        noAd(listener == null ? null : new ErrorSink() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        noAd(listener == null ? null : new ErrorSink() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        noAd(listener == null ? null : new ErrorSink() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    public void loadInteractionExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        noAd(listener == null ? null : new ErrorSink() {
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        });
    }

    private static void noAd(final ErrorSink sink) {
        if (sink == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sink.onError(NO_AD, NO_AD_MSG);
            }
        });
    }
}
