package com.sg.openews.api.util;

/**
 * Stand-in for the SignGate crypto SDK (com.sg.openews, not served):  lower-case hex text of bytes.
 */
public class Hex {
    public static String encode(byte[] data) {
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
