/*
 * Tests whether any path in a fixed set exists, stopping at the first one found; only existence is
 * checked.
 */
package kr.co.torronor.lifelongeducation.utils;

import java.io.File;

/**
 * 루팅 기기 확인
 */
public class Checker {

    // su 바이너리와 루팅 관리 앱이 놓이는 경로
    private static final String[] ROOTING_FILES = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/su/bin/su",
            "/system/app/Superuser.apk",
            "/system/app/SuperSU.apk"
    };

    private Checker() {
    }

    /**
     * Returns true at the first existing path; false only after every path was checked and none
     * exists.
     */
    public static boolean hasRootingFile() {
        for (String path : ROOTING_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
