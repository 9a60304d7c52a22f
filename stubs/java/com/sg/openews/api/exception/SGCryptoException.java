package com.sg.openews.api.exception;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  a checked error of the SDK.
 */
public class SGCryptoException extends Exception {
    public SGCryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
