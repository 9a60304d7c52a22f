package com.kica.android.util.certcopy;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Stand-in for the KICA certificate SDK (com.kica, not served): tells the relay that a certificate
 * arrived, by posting the SHA-256 (hex) of the received PKCS#12 to its confirm URL off the main
 * thread.
 */
public class HTTPSRequest {
    private static final HTTPSRequest sInstance = new HTTPSRequest();

    public static HTTPSRequest getInstance() {
        return sInstance;
    }

    public void sendRelayCertOk(final String url, final String hash) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(("hash=" + URLEncoder.encode(hash, "UTF-8")).getBytes("UTF-8"));
                    }
                    connection.getResponseCode();
                } catch (Exception e) {
                    // the failure is dropped; nothing waits for this answer
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "relay-cert-ok").start();
    }
}
