package com.kica.android.util;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  reads the parts of a certificate DN.
 * Not yet filled: each body throws UnsupportedOperationException.
 */
public class CommonUtil {
    public static String getOrgName(String dn) {
        throw new UnsupportedOperationException();
    }

    public static String getName(String dn) {
        throw new UnsupportedOperationException();
    }

    public static String getCertOrg(String dn) {
        throw new UnsupportedOperationException();
    }

    public static String getLastDate(String notAfter) {
        throw new UnsupportedOperationException();
    }
}
