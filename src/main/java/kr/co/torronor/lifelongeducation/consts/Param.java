/*
 * Defines string key constants grouped under push, result, web view, mavipkc and certificate
 * headings. Each value is the lowercase form of its constant's name, and the private constructor
 * blocks instances.
 */
package kr.co.torronor.lifelongeducation.consts;

public class Param {

    // push
    public static final String MEM_ID = "mem_id";

    // result
    public static final String RESULT = "result";

    // webview
    public static final String PLAY_URL = "play_url";
    public static final String REFRESH_URL = "refresh_url";

    // mavipkc
    public static final String META = "meta";
    public static final String RANDOM_NUMBER = "random_number";
    public static final String PKIDATA = "pkidata";

    // certificate
    public static final String CERT_SET = "cert_set";
    public static final String CONFIRM = "confirm";
    public static final String CANCEL = "cancel";

    private Param() {

    }
}
