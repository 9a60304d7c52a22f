/*
 * Read-only holder for a banner entry's type code and link.
 */
package kr.co.torronor.lifelongeducation.retrofit.response;

public class BannerResponse {

    private int type;
    private String link;

    public int getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
