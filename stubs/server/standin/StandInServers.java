package standin;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the servers the app talks to, which can't be had here. One local server takes the
 * app's traffic as an HTTP proxy (the JVM's http(s).proxyHost/Port settings point at it, the URLs
 * in the app stay as they are) and answers for each host from what it holds:
 * <ul>
 *   <li>m.edu-portal.example, the backend: the signing-key check (refuses every key), push
 *   registrations, the version and banner answers from a data file the tester edits.</li>
 *   <li>img.photo-upload.example:8999, the upload server: stores each posted image and answers
 *   with the URL it serves it at.</li>
 * </ul>
 */
public class StandInServers implements Closeable {
    public static final String BACKEND = "m.edu-portal.example";
    public static final String UPLOAD = "img.photo-upload.example";

    private final MockWebServer mServer = new MockWebServer();
    private final File mDataFile;
    private final Gson mGson = new Gson();
    /** push registrations by device id */
    private final Map<String, Map<String, String>> mRegistrations = new ConcurrentHashMap<>();
    /** uploaded files by name */
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();

    public StandInServers(File dataFile) {
        mDataFile = dataFile;
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts the server and routes the JVM's HTTP and HTTPS traffic to it. */
    public StandInServers start() throws IOException {
        mServer.start();
        String port = String.valueOf(mServer.getPort());
        System.setProperty("http.proxyHost", mServer.getHostName());
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", mServer.getHostName());
        System.setProperty("https.proxyPort", port);
        return this;
    }

    @Override
    public void close() throws IOException {
        mServer.shutdown();
    }

    public MockWebServer server() {
        return mServer;
    }

    public Map<String, String> registration(String deviceId) {
        return mRegistrations.get(deviceId);
    }

    public byte[] uploaded(String name) {
        return mUploads.get(name);
    }

    private Properties data() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(mDataFile)) {
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data " + mDataFile, e);
        }
        return properties;
    }

    private MockResponse answer(RecordedRequest request) {
        // A proxied request names the whole URL on its request line.
        String target = request.getRequestLine().split(" ")[1];
        HttpUrl url = HttpUrl.parse(target);
        if (url == null) {
            return new MockResponse().setResponseCode(400);
        }
        if (BACKEND.equals(url.host())) {
            return backend(request, url);
        }
        if (UPLOAD.equals(url.host())) {
            return upload(request, url);
        }
        return new MockResponse().setResponseCode(404).setBody("no stand-in for " + url.host());
    }

    private MockResponse backend(RecordedRequest request, HttpUrl url) {
        Properties data = data();
        switch (url.encodedPath()) {
            case "/M_Intro.aspx": {
                if ("down".equals(data.getProperty("intro.service"))) {
                    return new MockResponse().setResponseCode(503).setBody("service unavailable");
                }
                String signature = formField(request.getBody().readUtf8(), "signature");
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("result", "9999");
                body.put("msg", "등록되지 않은 앱 서명입니다. (" + (signature == null ? "서명 없음" : signature.trim()) + ")");
                return json(body);
            }
            case "/M_Insert_V2.aspx": {
                Map<String, Object> body = new LinkedHashMap<>();
                String pushId = url.queryParameter("push_id");
                String useYn = url.queryParameter("use_yn");
                String deviceId = url.queryParameter("device_id");
                if (pushId == null || pushId.isEmpty() || deviceId == null || deviceId.isEmpty()) {
                    body.put("result", "9001");
                    body.put("msg", "푸시 토큰 또는 기기 정보가 없습니다.");
                } else if (!"y".equalsIgnoreCase(useYn) && !"n".equalsIgnoreCase(useYn)) {
                    body.put("result", "9002");
                    body.put("msg", "수신 여부가 올바르지 않습니다.");
                } else {
                    Map<String, String> registration = new LinkedHashMap<>();
                    for (String name : url.queryParameterNames()) {
                        registration.put(name, url.queryParameter(name));
                    }
                    mRegistrations.put(deviceId, registration);
                    body.put("result", "0000");
                    body.put("msg", "등록되었습니다.");
                    body.put("use_yn", registration.get("use_yn").toLowerCase());
                }
                return json(body);
            }
            case "/getappversion.htm": {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("versionCode", Integer.parseInt(data.getProperty("versionCode")));
                body.put("forceUpdateVersion", Integer.parseInt(data.getProperty("forceUpdateVersion")));
                body.put("versionName", data.getProperty("versionName"));
                body.put("lastUpdateTime", Long.parseLong(data.getProperty("lastUpdateTime", "0")));
                body.put("modal_start", data.getProperty("modal_start", ""));
                body.put("modal_end", data.getProperty("modal_end", ""));
                return json(body);
            }
            case "/interface/getBannerLink.asp": {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("type", Integer.parseInt(data.getProperty("banner.type")));
                body.put("link", data.getProperty("banner.link"));
                return json(body);
            }
            default:
                return new MockResponse().setResponseCode(404).setBody("not found: " + url.encodedPath());
        }
    }

    private MockResponse upload(RecordedRequest request, HttpUrl url) {
        if ("POST".equals(request.getMethod()) && url.encodedPath().endsWith("/app_upload.asp")) {
            byte[] file = multipartFile(request);
            if (file == null || file.length == 0 || url.queryParameter("memberId") == null) {
                return new MockResponse().setResponseCode(400).setBody("no file");
            }
            String name = java.util.UUID.randomUUID() + ".jpg";
            mUploads.put(name, file);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("url", "http://" + UPLOAD + ":" + url.port() + "/upload/files/" + name);
            return json(body);
        }
        if ("GET".equals(request.getMethod()) && url.encodedPath().startsWith("/upload/files/")) {
            byte[] file = mUploads.get(url.pathSegments().get(url.pathSegments().size() - 1));
            if (file != null) {
                return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(file));
            }
        }
        return new MockResponse().setResponseCode(404).setBody("not found: " + url.encodedPath());
    }

    /** The content of the first part that carries a file name in a multipart/form-data body. */
    private static byte[] multipartFile(RecordedRequest request) {
        String type = request.getHeader("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        okio.ByteString delimiter = okio.ByteString.encodeUtf8("--" + type.substring(at + "boundary=".length()));
        okio.ByteString body = request.getBody().readByteString();
        okio.ByteString headerEnd = okio.ByteString.encodeUtf8("\r\n\r\n");
        int start = body.indexOf(delimiter, 0);
        while (start >= 0) {
            int next = body.indexOf(delimiter, start + delimiter.size());
            int contentStart = body.indexOf(headerEnd, start) + headerEnd.size();
            if (next < 0 || contentStart < headerEnd.size() || contentStart > next) {
                return null;
            }
            String headers = body.substring(start, contentStart).utf8();
            if (headers.contains("filename=")) {
                return body.substring(contentStart, next - 2).toByteArray();    // less the CRLF before the delimiter
            }
            start = next;
        }
        return null;
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                try {
                    return java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(mGson.toJson(body));
    }
}
