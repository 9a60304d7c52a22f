/*
 * Holds app-wide string constants and the REAL_MODE flag as static finals. The private constructor
 * keeps the class from being instantiated.
 */
package kr.co.torronor.lifelongeducation.consts;

public class Const {

    public static final boolean REAL_MODE = true;

    // global
    public static final String TAG = "LifelongEducation";
    public static final String WEBVIEW_URL = "webview_url";
    public static final String WEBVIEW_AFTER_LOGIN_URL = "webview_after_login_url";
    public static final String SUCCESS = "0000";
    public static final String OS_TYPE = "android";

    // activity setting TYPE
    public static final String TYPE = "type";
    public static final String PHOTO_PATH = "photo_path";


    private Const() {

    }

}
