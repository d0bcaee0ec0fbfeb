/*
 * Holds fixed build settings as compile-time constants; because DEBUG is a static final false,
 * code guarded by it never runs in this build.
 */
package app.config;

public final class BuildInfo {
    public static final boolean DEBUG = false;

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "yingyonghui";

    public static final String VERSION_NAME = "5.7.3";

    public static final int VERSION_CODE = 573;

    public static final String APPLICATION_ID = "comm.cchong.BloodAssistant";
}
