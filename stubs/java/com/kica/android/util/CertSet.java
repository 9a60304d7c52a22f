package com.kica.android.util;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served): one certificate found in an NPKI
 * folder.
 */
public class CertSet {
    private final String mSubjectDN;
    private final String mNotAfter;
    private final String mCertPath;

    CertSet(String subjectDN, String notAfter, String certPath) {
        mSubjectDN = subjectDN;
        mNotAfter = notAfter;
        mCertPath = certPath;
    }

    public String getSubjectDN() {
        return mSubjectDN;
    }

    /** The end of validity, "yyyyMMddHHmmss" in local time. */
    public String getNotAfter() {
        return mNotAfter;
    }

    /** The folder that holds signCert.der and signPri.key. */
    public String getCertPath() {
        return mCertPath;
    }
}
