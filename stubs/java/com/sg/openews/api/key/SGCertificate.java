package com.sg.openews.api.key;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  an X.509 certificate.
 * Not yet filled: each body throws UnsupportedOperationException.
 */
public class SGCertificate {
    public String getSubjectDN() {
        throw new UnsupportedOperationException();
    }

    public byte[] getEncoded() {
        throw new UnsupportedOperationException();
    }
}
