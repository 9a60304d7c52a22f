/*
 * Sends debug, info and error lines to android.util.Log under one shared tag; the Throwable form
 * logs its message together with the stack trace.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.util.Log;

import kr.co.torronor.lifelongeducation.consts.Const;

/**
 * 로그 출력 (태그는 Const.TAG)
 */
public class CLog {

    private CLog() {
    }

    public static void d(String msg) {
        Log.d(Const.TAG, msg);
    }

    public static void i(String msg) {
        Log.i(Const.TAG, msg);
    }

    public static void e(String msg) {
        Log.e(Const.TAG, msg);
    }

    public static void e(Throwable e) {
        Log.e(Const.TAG, e.getMessage(), e);
    }
}
