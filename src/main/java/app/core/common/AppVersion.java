/*
 * Builds version strings from fixed constants. The app numbers are copied from the API numbers, so
 * the app and API getters return identical text, for example "Build 5.7.3.<BUILD_NUMBER>" and
 * "5.7.3".
 */
package app.core.common;

import app.media.upload.ServerConfig;

public class AppVersion {
    public static final String APPID = "BodyCheckPal";

    public static final int API_MAJOR_VERSION = 5;

    public static final int API_MINOR_VERSION = 7;

    public static final int API_MINI_VERSION = 3;

    public static final int APP_MAJOR_VERSION = API_MAJOR_VERSION;
    public static final int APP_MINOR_VERSION = API_MINOR_VERSION;
    public static final int APP_MINI_VERSION = API_MINI_VERSION;

    public static final int BUILD_NUMBER = 20220609;

    public static String getApiVersion() {
        return String.format("Build %d.%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getAppVersion() {
        return String.format("Build %d.%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER);
    }

    public static String getShortAppVersion() {
        return String.format("%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION);
    }

    public static String getShortApiVersion() {
        return String.format("%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION);
    }

    /**
     * Joins the three numbers with no separator, so 5.7.3 gives "573".
     */
    public static String getShortAppCode() {
        return String.format("%d%d%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION);
    }

    /**
     * Same text as getAppVersion, followed by a space and ServerConfig.Vendor.
     */
    public static String getVendoredAppVersion() {
        return String.format("Build %d.%d.%d.%d %s", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER, ServerConfig.Vendor);
    }
}
