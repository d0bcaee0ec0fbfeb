/*
 * Shared string and number constants for the server API, preferences, database and intents, with
 * no behaviour of their own.
 */
package app.net;

public class AppConstants {
    public static final String WEB_SERVER_URL = "http://www.health-app.example/api/";
    /**
     * These three are built by concatenation onto WEB_SERVER_URL, so changing it moves all of
     * them. It must keep its trailing slash, or the joined paths lose their separator.
     */
    public static final String ACTION_HANDLER_URL = WEB_SERVER_URL + "do.php";
    public static final String UPLOAD_URL = WEB_SERVER_URL + "upload.php";
    public static final String UPLOAD_FOLDER = WEB_SERVER_URL + "upload/";
    public final static String PREFERENCES_NAME = "LoveAndConfig";
    public static final String COOKIE_USERLOGIN_KEY_NAME = "UserLoginKey";

    public static final String ACTION_GET_TASK_LIST = "GetTaskList";
    public static final String ACTION_CREATE_TASK = "CreateTask";

    public static final String ACTION_NAME = "Action";

    /**
     * http url response
     */
    public static final String ACTION_PROPERTY_RESULT = "result";
    public static final String ACTION_PROPERTY_DATA = "data";
    public static final String ACTION_PROPERTY_JSON = "json";
    public static final String ACTION_PROPERTY_INFO1 = "info1";
    public static final String ACTION_PROPERTY_INFO2 = "info2";

    public static final String SERVER_RESPONSE_SUCCESS = "success";
    public static final String SERVER_RESPONSE_FAIL = "fail";
    public static final String SERVER_RESPONSE_UNKNOW_ERROR = "unkonw error";
    public static final String SERVER_RESPONSE_DUPLICATE = "duplicate";

    /**
     * SQLite
     */

    public static final String DATABASE_NAME = "LoveAnd";

    // Intents
    public static final String INTENT_TASK_DATA_READY = "com.loveand.services.TASK_DATA_READY";

    /**
     * Standard HTTP success status code.
     */
    public static final int HTTP_STATUS_OK = 200;
    /**
     * UserInfo.getUsablePhoto prepends this to photo values that do not start with http. So a
     * value abc.jpg becomes this prefix followed directly by abc.jpg.
     */
    public static final String QNIU_IMG_PATH = "http://img.health-app.example/photo_";
}
