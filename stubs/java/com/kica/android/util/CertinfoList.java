package com.kica.android.util;

import java.util.List;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  the certificates of NPKI folders
 * whose policy is allowed. Not yet filled: each body throws UnsupportedOperationException.
 */
public class CertinfoList {
    public void setAllowOid(String[] oids) {
        throw new UnsupportedOperationException();
    }

    public void loadAppCert(String certFolder) {
        throw new UnsupportedOperationException();
    }

    public List<CertSet> getCertSetList() {
        throw new UnsupportedOperationException();
    }
}
