package com.sg.openews.api.pkcs12;

import com.sg.openews.api.exception.SGCertificateException;
import com.sg.openews.api.exception.SGCryptoException;
import com.sg.openews.api.key.SGCertificate;

import java.io.IOException;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  a PKCS#12 file.
 * Not yet filled: each body throws UnsupportedOperationException.
 */
public class SGPKCS12 {
    public SGPKCS12() throws SGCryptoException {
        throw new UnsupportedOperationException();
    }

    public void load(byte[] pkcs12, String password) throws IOException {
        throw new UnsupportedOperationException();
    }

    public byte[] getPrivateKeyBytes(int index, String password) throws SGCryptoException {
        throw new UnsupportedOperationException();
    }

    public SGCertificate getCertificate(int index) throws SGCertificateException, SGPKCS12Exception {
        throw new UnsupportedOperationException();
    }

    public byte[] getCaPubs() throws SGCertificateException {
        throw new UnsupportedOperationException();
    }
}
