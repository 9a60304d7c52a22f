package com.kica.android.vo;

import android.os.Environment;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served):  the older NPKI folder on shared
 * storage, ending in a slash.
 */
public class CertPath {
    public static String certpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/NPKI/";
}
