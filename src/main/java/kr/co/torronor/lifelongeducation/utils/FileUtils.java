/*
 * Lazily created singleton whose one helper closes an output stream, doing nothing for null and
 * logging instead of throwing when close fails.
 */
package kr.co.torronor.lifelongeducation.utils;

import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    private static FileUtils sInstance = null;

    private FileUtils() {
    }

    /**
     * Creates the instance on the first call; the second check stops a thread that waited for the
     * lock from making another.
     */
    public static FileUtils getsInstance() {
        if (sInstance == null) {
            synchronized (FileUtils.class) {
                if (sInstance == null) {
                    sInstance = new FileUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * null 이거나 이미 닫힌 스트림도 받는다.
     */
    public void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                CLog.e(e);
            }
        }
    }
}
