package com.sg.openews.api.pkcs12;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  a checked PKCS#12 error.
 */
public class SGPKCS12Exception extends Exception {
    public SGPKCS12Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
