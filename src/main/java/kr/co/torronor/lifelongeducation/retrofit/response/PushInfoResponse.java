/*
 * Read-only holder for a push-settings answer: a result, a message and the use_yn flag string.
 */
package kr.co.torronor.lifelongeducation.retrofit.response;

public class PushInfoResponse {

    private String result;
    private String msg;
    private String use_yn;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public String getUse_yn() {
        return use_yn;
    }
}
