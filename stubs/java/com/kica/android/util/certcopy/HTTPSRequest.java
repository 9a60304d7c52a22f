package com.kica.android.util.certcopy;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  confirms a received certificate
 * to the relay. Not yet filled: each body throws UnsupportedOperationException.
 */
public class HTTPSRequest {
    public static HTTPSRequest getInstance() {
        throw new UnsupportedOperationException();
    }

    public void sendRelayCertOk(String url, String hash) {
        throw new UnsupportedOperationException();
    }
}
