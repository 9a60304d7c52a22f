package com.kica.encoder;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  signs and envelopes login
 * parameters for the server. Not yet filled: each body throws UnsupportedOperationException.
 */
public class PKCS7ParamEncoder {
    public void init(String certPath, String password) throws Exception {
        throw new UnsupportedOperationException();
    }

    public String getCertRandomValue() {
        throw new UnsupportedOperationException();
    }

    public void addParameter(String name, String value) {
        throw new UnsupportedOperationException();
    }

    public void encode(String serverCertBase64) {
        throw new UnsupportedOperationException();
    }
}
