/*
 * Holds the app-version reply as Gson fills it. Gson sets fields by name from the JSON keys, so
 * the Java field names, not the accessor names, must match the server. When a key is absent, the
 * int and long fields stay 0. The two modal strings have getters but no setters.
 */
package kr.co.torronor.lifelongeducation.retrofit.response;

public class GetVersionResponse {

    private RestResponse response;
    private int versionCode;
    /**
     * The JSON key is forceUpdateVersion, even though the accessors say ForceUpdateVersionCode.
     */
    private int forceUpdateVersion;
    private String versionName;
    private long lastUpdateTime;
    private String modal_start;
    private String modal_end;

    public RestResponse getResponse() {
        return response;
    }

    public void setResponse(RestResponse response) {
        this.response = response;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getForceUpdateVersionCode() {
        return forceUpdateVersion;
    }

    public void setForceUpdateVersionCode(int forceUpdateVersion) {
        this.forceUpdateVersion = forceUpdateVersion;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getModalStart() {
        return modal_start;
    }

    public String getModalEnd() {
        return modal_end;
    }

}
