/* Stand-in for Umeng's MobclickAgent statistics: records nothing. */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    /**
     * Umeng would start session timing here; nothing happens.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void setCheckDevice(boolean check) {
    }
}
