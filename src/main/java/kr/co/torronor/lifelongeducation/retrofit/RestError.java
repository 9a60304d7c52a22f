/*
 * Failure holder; RestCallback sets code to the HTTP status text when a response exists.
 */
package kr.co.torronor.lifelongeducation.retrofit;

/**
 * Rest error representation.
 */
public class RestError {
    public String code;
    public String message;

    public RestError() {
    }

    public RestError(String message) {
        this.message = message;
    }

}
