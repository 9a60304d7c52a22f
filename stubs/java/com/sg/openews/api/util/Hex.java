package com.sg.openews.api.util;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  lower-case hex text of bytes.
 */
public class Hex {
    public static String encode(byte[] data) {
        return org.bouncycastle.util.encoders.Hex.toHexString(data);
    }
}
