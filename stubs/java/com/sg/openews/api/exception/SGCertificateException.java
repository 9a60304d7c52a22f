package com.sg.openews.api.exception;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  a checked error of the SDK.
 */
public class SGCertificateException extends Exception {
    public SGCertificateException(String message, Throwable cause) {
        super(message, cause);
    }
}
