/*
 * Collects server addresses and request paths as static string constants. Most values are paths
 * beginning with a slash that name no host, so they form a full address only together with a host
 * from elsewhere. The main service, certificate service, upload, sign-out and SignGate values are
 * complete addresses on their own. The private constructor blocks instances.
 */
package kr.co.torronor.lifelongeducation.consts;

public class LifelongEdu {

    private static final String BASE_HTTP = "";
    private static final String BASE_HTTPS = "/mobile/app/";

    public static final String SERVICE_MAIN = "http://m.campus.example";
    public static final String SERVICE_HTTPS_MAIN = "https://m.campus.example";

    public static final String GET_BANNER_LINK = BASE_HTTP + "interface/getBannerLink.asp?platform=android";
    public static final String NOTICE = "/t_notice.aspx";
    public static final String LEARNING_SUPPORT_CENTER = "/t_support.aspx";
    public static final String UNDERGRADUATE_SCHEDULE = "/m_schedule.aspx";
    public static final String CERT_SERVICE_MAIN = "http://www.campus.example";
    public static final String CERT_DOWNLOAD = "/program/sso/kica_km_cert.asp";
    public static final String MY_CLASSROOM = "/m_room.aspx";
    public static final String M_NOTICE = "/m_notice.aspx";
    /**
     * The query value comes from Const.OS_TYPE, so changing that constant changes this path as
     * well.
     */
    public static final String GET_APP_VERSION = "/getappversion.htm?OS_TYPE="+ Const.OS_TYPE;
    public static final String FILE_UPLOAD = "http://img.media.example:8999/upload/media/utf8/app_upload.asp";
    public static final String LOGIN = "/login.aspx";
    public static final String LOGOUT = "http://sso.campus.example/SignOut.aspx?ReturnURL=http://m.campus.example/lecture_index.aspx";
    public static final String MY_QUESTION = "/m_question.aspx";
    public static final String CHECK_AUTH = "/web-relay/cert/cert_dn.sg";
    public static final String IMPORT_AUTH = "/web-relay/cert/sid.sg";

    public static final String SIGN_GATE_BASE_HTTP = "https://www.signgate.com";
    public static final String CHECK_SIGNINGKEY = "/M_Intro.aspx";

    public static final String PUSH_INFO = "/M_Insert.aspx";
    public static final String NEW_PUSH_INFO = "/M_Insert_V2.aspx";

    private LifelongEdu() {
    }

}
