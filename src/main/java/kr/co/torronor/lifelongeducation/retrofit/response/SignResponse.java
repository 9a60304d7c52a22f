/*
 * Read-only holder for a sign request's answer: its result and message.
 */
package kr.co.torronor.lifelongeducation.retrofit.response;

public class SignResponse {

    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
