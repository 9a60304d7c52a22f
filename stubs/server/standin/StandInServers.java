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

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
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
 *   <li>https://www.edu-portal.example, the certificate host: its key-management certificate
 *   (Base64), made once with its private key.</li>
 *   <li>https://www.signgate.com, the certificate relay: issues auth codes, takes a PKCS#12 from
 *   the PC side for a code, hands it to the app and checks the hash the app confirms.</li>
 * </ul>
 * HTTPS goes through a second server that takes CONNECT tunnels and presents a certificate it
 * makes for the host, signed by a CA made once per run; that CA is written to the trust store the
 * JVM is pointed at (javax.net.ssl.trustStore, see pom.xml).
 */
public class StandInServers implements Closeable {
    public static final String BACKEND = "m.edu-portal.example";
    public static final String UPLOAD = "img.photo-upload.example";
    public static final String CERT_HOST = "www.edu-portal.example";
    public static final String RELAY = "www.signgate.com";

    private static final HeldCertificate TLS_CA = new HeldCertificate.Builder().certificateAuthority(0)
            .commonName("stand-in CA").build();
    /** The certificate host's key-management pair, kept for the run. */
    private static final KeyPair SERVER_KEY_PAIR;
    private static final X509Certificate SERVER_CERT;

    static {
        try {
            String trustStore = System.getProperty("javax.net.ssl.trustStore");
            if (trustStore != null) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry("stand-in-ca", TLS_CA.certificate());
                try (java.io.OutputStream out = new java.io.FileOutputStream(trustStore)) {
                    store.store(out, System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray());
                }
            }
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            SERVER_KEY_PAIR = generator.generateKeyPair();
            SERVER_CERT = new HeldCertificate.Builder().keyPair(SERVER_KEY_PAIR).commonName("km." + CERT_HOST)
                    .duration(3650, TimeUnit.DAYS).build().certificate();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final MockWebServer mTls = new MockWebServer();
    /** relay codes by number */
    private final Map<String, Issued> mCodes = new ConcurrentHashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    private static class Issued {
        long expiresAt;
        byte[] pkcs12;
        String deliveredHash;
        boolean confirmed;
    }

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
        mTls.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END).clearHeaders();
                }
                return answer(request);
            }

            @Override
            public MockResponse peek() {
                // every connection here opens with a CONNECT tunnel
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        HeldCertificate hostCert = new HeldCertificate.Builder().addSubjectAlternativeName(RELAY)
                .addSubjectAlternativeName(CERT_HOST).signedBy(TLS_CA).build();
        mTls.useHttps(new HandshakeCertificates.Builder().heldCertificate(hostCert, TLS_CA.certificate())
                .build().sslSocketFactory(), true);
    }

    /** The certificate host's key-management private key, to open what the app sends it. */
    public static PrivateKey serverPrivateKey() {
        return SERVER_KEY_PAIR.getPrivate();
    }

    /** The PC side of an export: hands the relay the PKCS#12 for an issued code. */
    public void exportFromPc(String authCode, byte[] pkcs12) {
        Issued issued = mCodes.get(authCode);
        if (issued == null) {
            throw new IllegalArgumentException("no such code: " + authCode);
        }
        issued.pkcs12 = pkcs12;
    }

    /** Whether the app confirmed receiving the PKCS#12 of the code with its right hash. */
    public boolean confirmed(String authCode) {
        Issued issued = mCodes.get(authCode);
        return issued != null && issued.confirmed;
    }

    /** Starts the server and routes the JVM's HTTP and HTTPS traffic to it. */
    public StandInServers start() throws IOException {
        mServer.start();
        mTls.start();
        System.setProperty("http.proxyHost", mServer.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
        System.setProperty("https.proxyHost", mTls.getHostName());
        System.setProperty("https.proxyPort", String.valueOf(mTls.getPort()));
        return this;
    }

    @Override
    public void close() throws IOException {
        mServer.shutdown();
        mTls.shutdown();
    }

    public MockWebServer server() {
        return mServer;
    }

    /** The server behind the CONNECT tunnels (HTTPS). */
    public MockWebServer tlsServer() {
        return mTls;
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
        // A proxied request names the whole URL on its request line; one in a tunnel (the relay
        // and the certificate host are reached over HTTPS), its path, with the host in its header
        // (":authority" over HTTP/2).
        String target = request.getRequestLine().split(" ")[1];
        String host = request.getHeader("Host") != null ? request.getHeader("Host") : request.getHeader(":authority");
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "https://" + host + target : target);
        if (url == null) {
            return new MockResponse().setResponseCode(400);
        }
        if (BACKEND.equals(url.host())) {
            return backend(request, url);
        }
        if (UPLOAD.equals(url.host())) {
            return upload(request, url);
        }
        if (CERT_HOST.equals(url.host()) && url.isHttps() && "/program/sso/kica_km_cert.asp".equals(url.encodedPath())) {
            String answer = "empty".equals(data().getProperty("certhost.answer")) ? "" : certificateBase64();
            return new MockResponse().setHeader("Content-Type", "text/plain").setBody(answer);
        }
        if (RELAY.equals(url.host()) && url.isHttps()) {
            return relay(request, url);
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

    private static String certificateBase64() {
        try {
            return Base64.getEncoder().encodeToString(SERVER_CERT.getEncoded());
        } catch (java.security.cert.CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers in the relay's "{key=value}" form. */
    private MockResponse relay(RecordedRequest request, HttpUrl url) {
        Properties data = data();
        Map<String, String> answer = new LinkedHashMap<>();
        switch (url.encodedPath()) {
            case "/web-relay/cert/sid.sg": {
                int digits = Integer.parseInt(data.getProperty("relay.codeDigits", "12"));
                StringBuilder code = new StringBuilder();
                do {
                    code.setLength(0);
                    for (int i = 0; i < digits; i++) {
                        code.append(mRandom.nextInt(10));
                    }
                } while (mCodes.containsKey(code.toString()));
                long valid = Long.parseLong(data.getProperty("relay.validSeconds", "180")) * 1000L;
                Issued issued = new Issued();
                issued.expiresAt = System.currentTimeMillis() + valid;
                mCodes.put(code.toString(), issued);
                answer.put("resultCode", "2000");
                answer.put("message", "인증번호가 발급되었습니다.");
                answer.put("authcode", code.toString());
                answer.put("validTime", String.valueOf(valid));
                break;
            }
            case "/web-relay/cert/cert_dn.sg": {
                String code = formField(request.getBody().readUtf8(), "authcode");
                Issued issued = code == null ? null : mCodes.get(code);
                if (issued == null) {
                    answer.put("resultCode", "4001");
                    answer.put("message", "인증번호가 올바르지 않습니다.");
                } else if (System.currentTimeMillis() >= issued.expiresAt) {
                    answer.put("resultCode", "4002");
                    answer.put("message", "인증번호 유효시간이 지났습니다. 인증번호를 다시 요청해주세요.");
                } else if (issued.pkcs12 == null) {
                    answer.put("resultCode", "4012");
                    answer.put("message", "PC에서 인증서 내보내기가 완료되지 않았습니다.");
                } else {
                    issued.deliveredHash = okio.ByteString.of(issued.pkcs12).sha256().hex();
                    answer.put("resultCode", "2000");
                    answer.put("pkcs12", Base64.getEncoder().encodeToString(issued.pkcs12));
                }
                break;
            }
            case "/web-relay/cert/cert_ok.sg": {
                String hash = formField(request.getBody().readUtf8(), "hash");
                Issued match = null;
                for (Issued issued : mCodes.values()) {
                    if (issued.deliveredHash != null && issued.deliveredHash.equalsIgnoreCase(hash)) {
                        match = issued;
                    }
                }
                if (match == null) {
                    answer.put("resultCode", "4003");
                    answer.put("message", "전송한 인증서와 일치하지 않습니다.");
                } else {
                    match.confirmed = true;
                    answer.put("resultCode", "2000");
                }
                break;
            }
            default:
                return new MockResponse().setResponseCode(404).setBody("not found: " + url.encodedPath());
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : answer.entrySet()) {
            body.append('{').append(entry.getKey()).append('=').append(entry.getValue()).append('}');
        }
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body.toString());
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
