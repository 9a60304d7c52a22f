package com.sg.openews.api.key;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served): an X.509 certificate.
 */
public class SGCertificate {
    private final X509Certificate mCertificate;

    public SGCertificate(X509Certificate certificate) {
        mCertificate = certificate;
    }

    /** The subject as RFC 2253 text, e.g. "CN=홍길동,OU=personal,O=yessign,C=KR". */
    public String getSubjectDN() {
        return mCertificate.getSubjectX500Principal().getName(X500Principal.RFC2253);
    }

    public byte[] getEncoded() {
        try {
            return mCertificate.getEncoded();
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
