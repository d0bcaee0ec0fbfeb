package app.buildinfo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "comm.cchong.G7Anno";
    public final static String BUILD_TYPE = "release";
    public final static String VERSION_NAME = "1.0";
    public final static int VERSION_CODE = 1;
}
