package com.bytedance.sdk.openadsdk;

/** Test stand-in for an ad SDK that reports a splash load with a null ad. */
public class NullSplashAdNative extends TTAdNative {
	@Override
	public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
		listener.onSplashAdLoad(null);
	}
}
