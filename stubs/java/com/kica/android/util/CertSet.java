package com.kica.android.util;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  one certificate found in an NPKI folder.
 * Not yet filled: each body throws UnsupportedOperationException.
 */
public class CertSet {
    public String getSubjectDN() {
        throw new UnsupportedOperationException();
    }

    public String getNotAfter() {
        throw new UnsupportedOperationException();
    }

    public String getCertPath() {
        throw new UnsupportedOperationException();
    }
}
