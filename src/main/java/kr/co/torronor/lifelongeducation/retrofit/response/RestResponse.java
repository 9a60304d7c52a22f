package kr.co.torronor.lifelongeducation.retrofit.response;

/**
 * The "response" object of the version answer; nothing reads its fields.
 */
public class RestResponse {
}
