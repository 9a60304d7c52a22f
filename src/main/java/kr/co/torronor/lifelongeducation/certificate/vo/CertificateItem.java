/*
 * Holds one certificate's name, issuer name and expiration date as strings. The constructor sets
 * them once and the getters only read them back. Being Serializable, an instance can be written
 * with Java serialization.
 */
package kr.co.torronor.lifelongeducation.certificate.vo;

import java.io.Serializable;

public class CertificateItem implements Serializable {

    private String name;
    private String issuerName;
    private String expirationDate;

    public CertificateItem(String name, String issuerName, String expirationDate) {
        this.name = name;
        this.issuerName = issuerName;
        this.expirationDate = expirationDate;
    }

    public String getName() {
        return name;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
