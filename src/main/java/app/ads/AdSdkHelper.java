/*
 * Builds the TTAdSdk configuration, starts the ad SDK once, and hands out the SDK's ad manager
 * afterwards. init delegates to doInit, which builds a TTAdConfig through buildConfig and passes
 * it to TTAdSdk.init. The static sInit flag is shared by doInit and get and records that init has
 * been requested. Callers must run init before get, because get throws while the flag is false;
 * once the flag is set, later init calls do nothing.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

/**
 * 辅助工具类
 */
public class AdSdkHelper {

    /**
     * doInit sets this right after calling TTAdSdk.init. doInit reads it to skip repeat inits, and
     * get reads it to refuse access before init. Nothing in this class resets it, so it stays true
     * once set.
     */
    public static boolean sInit;

    /**
     * Every branch gives the same app id, name, video view, notification, lock-screen,
     * direct-download network and process settings. The only difference is whether a
     * TTCustomController is attached to report the oaid.
     */
    public static TTAdConfig buildConfig(Context context, boolean hasOaid, String oaid) {
        if (!hasOaid) {
            // TextUtils.isEmpty is true for both null and zero-length strings, so either one
            // builds the config without a custom controller.
            if (TextUtils.isEmpty(oaid)) {
                return new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("体检宝_android")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //是否开启调试日志
                        .directDownloadNetworkType(4, 3, 5, 6) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程 true支持
                        .needClearTaskReset()//允许sdk清除taskId
                        .build();
            } else {
                // A non-empty oaid is wrapped in a controller so the SDK is given the caller's
                // value when it asks for the device oaid.
                return new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("体检宝_android")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //是否开启调试日志
                        .directDownloadNetworkType(4, 3, 5, 6) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程 true支持
                        .needClearTaskReset()//允许sdk清除taskId
                        .customController(new TTCustomController() {//自定义获取oaid信息
                            @Override
                            public String getDevOaid() {
                                // The anonymous class captures the oaid parameter as it was passed
                                // to buildConfig, so a caller cannot change it afterwards through
                                // this config.
                                return oaid;
                            }
                        })
                        .build();
            }
        } else {
            // Same test as above: a null or zero-length oaid leaves the custom controller out.
            if (TextUtils.isEmpty(oaid)) {
                return new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("体检宝_android")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //是否开启调试日志
                        .directDownloadNetworkType(4, 3, 5, 6) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程 true支持
                        .needClearTaskReset()//允许sdk清除taskId
                        .build();
            } else {
                // Attaches the same oaid-reporting controller as the other non-empty branch.
                return new TTAdConfig.Builder()
                        .appId("YOUR_APP_ID")
                        .useTextureView(true) //使用TextureView控件播放视频
                        .appName("体检宝_android")
                        .titleBarTheme(1)//落地页主题
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(false) //是否开启调试日志
                        .directDownloadNetworkType(4, 3, 5, 6) //允许直接下载的网络状态集合
                        .supportMultiProcess(false)//是否支持多进程 true支持
                        .needClearTaskReset()//允许sdk清除taskId
                        .customController(new TTCustomController() {//自定义获取oaid信息
                            @Override
                            public String getDevOaid() {
                                return oaid;
                            }
                        })
                        .build();
            }
        }
    }

    /**
     * Starts the SDK only while sInit is false, building a fresh config on each such call. The
     * result is reported through the InitCallback passed to TTAdSdk.init.
     */
    public static void doInit(Context context, boolean hasOaid, String oaid) {
        if (!sInit) {
            TTAdSdk.init(context, buildConfig(context, hasOaid, oaid), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    String sssss = "success: " + TTAdSdk.isInitSuccess();
                }

                @Override
                public void fail(int code, String msg) {
                    String failss = "fail:  code = " + code + " msg = " + msg;
                }
            });
            // Set as soon as TTAdSdk.init returns, whatever success or fail later reports. After a
            // failure, later doInit calls still return early and get still hands out the manager.
            sInit = true;
        }
    }

    /**
     * Returns the SDK's ad manager, which callers use to create ad request objects. It throws a
     * RuntimeException when init has not been requested yet; FeedAdLoader hits this if it runs
     * first.
     */
    public static TTAdManager get() {
        if (!sInit) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    /**
     * Public entry point with the same behavior as doInit, so every call after the first is
     * ignored.
     */
    public static void init(Context context, boolean hasOaid, String oaid) {
        doInit(context, hasOaid, oaid);
    }
}
