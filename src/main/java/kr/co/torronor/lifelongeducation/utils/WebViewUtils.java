/*
 * Singleton over the application context that clears WebView cookies, cache and web storage, and
 * uploads one image file as a multipart POST. uploadImageFile runs a blocking HTTP exchange and
 * returns the body of a 200 answer or an empty string, so an empty result covers both a failure
 * and an empty 200 body.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 웹뷰 세션, 캐시 관리와 파일 업로드
 */
public class WebViewUtils {

    private static volatile WebViewUtils sInstance = null;
    private Context mContext;

    private WebViewUtils(final Context context) {
        mContext = context;
    }

    /**
     * Keeps the application context, so the singleton never holds an activity; on later calls the
     * context argument is ignored.
     */
    public static WebViewUtils getsInstance(final Context context) {
        if (sInstance == null) {
            synchronized (WebViewUtils.class) {
                if (sInstance == null) {
                    sInstance = new WebViewUtils(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * 쿠키(로그인 세션)를 삭제한다.
     */
    public void clearSession() {
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callback drops the removal result; flush then writes the emptied cookie store
        // to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /**
     * 웹뷰 캐시와 웹 저장소를 삭제한다.
     */
    public void clearCaches() {
        // A temporary WebView is created only because clearCache is an instance method; the cache
        // it clears is shared by the app's WebViews.
        new WebView(mContext).clearCache(true);
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * 이미지 파일을 multipart/form-data 로 올리고 서버의 응답 본문을 돌려준다. 실패하면 빈 문자열.
     */
    public String uploadImageFile(String uploadUrl, String filePath) {
        // A random boundary makes it unlikely that the delimiter occurs inside the image bytes.
        String boundary = "----" + UUID.randomUUID().toString();
        File file = new File(filePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

            OutputStream out = connection.getOutputStream();
            // The sent file name always gets ".jpg" appended, e.g. "photo" becomes "photo.jpg" and
            // "a.png" becomes "a.png.jpg", and the part type is always image/jpeg.
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + ".jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Closes the file even when writing to the connection fails.
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();

            // Any other status, even 201, yields "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream response = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = response.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            response.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            CLog.e(e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
