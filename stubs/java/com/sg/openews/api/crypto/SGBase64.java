package com.sg.openews.api.crypto;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  Base64 decoding (line breaks allowed).
 */
public class SGBase64 {
    public static byte[] decode(String value) {
        return java.util.Base64.getMimeDecoder().decode(value);
    }
}
