/*
 * Robolectric tests that drive the certificate features end to end: getting an import code from
 * the relay and passing the exported PKCS#12 to the password screen, and writing the key and
 * certificate files from the two password screens. They also cover listing stored certificates and
 * opening login, signing in with a certificate and handing the encrypted result back to the web
 * page, and the list-row view. Certificates are generated per test with TestCerts under the shared
 * PASSWORD. Tests that need the network start servers through AppTesting with optional setting
 * strings, and tearDown releases them after every test. Asynchronous work is awaited with
 * idleUntil, and the latest AppCompat alert is fetched with alert.
 */
package kr.co.torronor.lifelongeducation.certificate;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.click;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.idleUntil;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kica.android.vo.CertPath;

import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.jcajce.JceKeyTransEnvelopedRecipient;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLDecoder;
import java.util.Base64;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.certificate.vo.Cert;
import kr.co.torronor.lifelongeducation.certificate.vo.CertificationAuth;
import kr.co.torronor.lifelongeducation.certificate.vo.IconTextItem;
import kr.co.torronor.lifelongeducation.certificate.vo.IconTextView;
import kr.co.torronor.lifelongeducation.testing.AppTesting;
import kr.co.torronor.lifelongeducation.testing.TestCerts;
import kr.co.torronor.lifelongeducation.ui.activity.CertificationActivity;
import kr.co.torronor.lifelongeducation.ui.activity.CertificationPasswordActivity;
import kr.co.torronor.lifelongeducation.ui.activity.WebViewActivity;
import kr.co.torronor.lifelongeducation.utils.DeviceInfoUtils;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class CertificateJobsTest {
    /**
     * Protects every generated PKCS#12; entering it on a password screen is the success case, any
     * other text the failure case.
     */
    private static final String PASSWORD = "cert-pass1!";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null in tests that start no servers.
     */
    private StandInServers servers;

    @After
    public void tearDown() throws Exception {
        AppTesting.tearDown(servers);
    }

    /**
     * Waits until the newest dialog is a showing AppCompat AlertDialog and returns it; the login
     * tests read a platform AlertDialog through ShadowAlertDialog instead.
     */
    private static androidx.appcompat.app.AlertDialog alert() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Nests a CertificationAuth holding the PKCS#12 and a fixed 12-character code in a Bundle
     * under "auth", which goes into the intent under "auth" again; the import test reads the same
     * two-level shape back from the started intent.
     */
    private static Intent withAuth(Intent intent, byte[] pkcs12) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("auth", new CertificationAuth(pkcs12, "123456789012"));
        return intent.putExtra("auth", bundle);
    }

    /**
     * The sign certificate's subject in RFC 2253 form, which the tests expect as the certificate's
     * folder name under USER.
     */
    private static String dn(TestCerts certs) {
        return certs.signCert.getSubjectX500Principal().getName();
    }

    // --- import from the relay ---

    private CertificationActivity requestCode(String... settings) throws Exception {
        // Each call starts fresh servers with the given settings; clicking the certificate layout
        // makes the screen request a code.
        servers = AppTesting.servers(settings);
        CertificationActivity activity = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        click(activity.findViewById(R.id.certificate_layout));
        return activity;
    }

    /**
     * The code is shown split over three text views; their joined text is the full code, or ""
     * once they are cleared.
     */
    private static String shownCode(Activity activity) {
        return ((TextView) activity.findViewById(R.id.certificate_number_01_text_view)).getText().toString()
                + ((TextView) activity.findViewById(R.id.certificate_number_02_text_view)).getText()
                + ((TextView) activity.findViewById(R.id.certificate_number_03_text_view)).getText();
    }

    @Test
    public void importShowsTheCodeAndHandsTheExportToThePasswordScreen() throws Exception {
        CertificationActivity activity = requestCode();
        // Twelve characters means all three parts have arrived.
        idleUntil(() -> shownCode(activity).length() == 12);
        String code = shownCode(activity);
        assertTrue(((TextView) activity.findViewById(R.id.certification_number_text_view)).getText().toString()
                .startsWith("인증번호 가져오기 (0"));

        byte[] pkcs12 = new TestCerts("홍길동", "yessign", TestCerts.ALLOWED_POLICY, 365).pkcs12(PASSWORD);
        // Puts the export on the relay under this code; next only moves on once it is there.
        servers.exportFromPc(code, pkcs12);
        click(activity.findViewById(R.id.next_text_view));
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CertiPasswordActivity.class.getName(), next.getComponent().getClassName());
        CertificationAuth auth = next.getBundleExtra("auth").getParcelable("auth");
        assertArrayEquals(pkcs12, auth.getPkcs12byte());
        // After handing over, the screen confirms the code to the relay and clears the shown code.
        idleUntil(() -> servers.confirmed(code));
        assertEquals("", shownCode(activity));
    }

    @Test
    public void relayAnswersBeforeExportAfterExpiryAndForShortCodes() throws Exception {
        CertificationActivity activity = requestCode();
        idleUntil(() -> shownCode(activity).length() == 12);
        click(activity.findViewById(R.id.next_text_view));
        // Next before any export shows an alert instead of starting the password screen.
        assertEquals("PC에서 인증번호를 입력하여\n인증서 내보내기를 완료해주세요.", message(alert()));
        servers.close();
        // Servers and singletons are reset before each further scenario in the same test.
        AppTesting.clearSingletons();

        // validSeconds=1 gives the code one second, so the 1200 ms sleep outlasts it.
        CertificationActivity expiring = requestCode("relay.validSeconds=1");
        idleUntil(() -> shownCode(expiring).length() == 12);
        Thread.sleep(1200);    // the relay's clock runs on; the screen's countdown has not moved
        click(expiring.findViewById(R.id.next_text_view));
        assertTrue(message(alert()).startsWith("인증번호 유효시간이 지났습니다."));
        servers.close();
        AppTesting.clearSingletons();

        // An 8-digit code from the relay is refused outright: the screen asks for a new request
        // and shows no code.
        CertificationActivity shortCode = requestCode("relay.codeDigits=8");
        assertEquals("인증번호를 다시 요청해주세요.", message(alert()));
        assertEquals("", shownCode(shortCode));
    }

    // --- password screens ---

    @Test
    public void passwordScreenWritesTheNpkiFilesAndOpensLogin() throws Exception {
        TestCerts certs = new TestCerts("홍길동", "yessign", TestCerts.ALLOWED_POLICY, 365);
        CertiPasswordActivity activity = Robolectric.buildActivity(CertiPasswordActivity.class,
                withAuth(new Intent(app, CertiPasswordActivity.class), certs.pkcs12(PASSWORD))).setup().get();
        TextView confirm = activity.findViewById(R.id.confirm_text_view);
        // Idling lets the confirm text react to the field: disabled colour while empty, white once
        // text is entered.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getColor(R.color.unable_text_color), confirm.getCurrentTextColor());
        ((EditText) activity.findViewById(R.id.password_edit_text_view)).setText(PASSWORD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, confirm.getCurrentTextColor());

        click(confirm);
        androidx.appcompat.app.AlertDialog done = alert();
        assertEquals(app.getString(R.string.success_cert), message(done));
        // Files go under the app's external files directory, NPKI/<issuer folder>/USER/<subject
        // DN>, and all five must be non-empty.
        File folder = new File(app.getExternalFilesDir(null), "NPKI/yessign/USER/" + dn(certs));
        for (String name : new String[]{"signPri.key", "signCert.der", "kmPri.key", "kmCert.der", "CaPubs"}) {
            assertTrue(name, new File(folder, name).length() > 0);
        }
        // signCert.der must hold exactly the DER encoding of the sign certificate.
        assertArrayEquals(certs.signCert.getEncoded(), java.nio.file.Files.readAllBytes(new File(folder, "signCert.der").toPath()));

        // Confirming the success alert opens WebViewActivity on the login page.
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://m.academy.example/login.aspx", login.getStringExtra("webview_url"));
    }

    @Test
    public void passwordScreenRefusesEmptyWrongAndMissing() throws Exception {
        byte[] pkcs12 = new TestCerts("홍길동", "yessign", TestCerts.ALLOWED_POLICY, 365).pkcs12(PASSWORD);
        CertiPasswordActivity activity = Robolectric.buildActivity(CertiPasswordActivity.class,
                withAuth(new Intent(app, CertiPasswordActivity.class), pkcs12)).setup().get();
        // An empty field gets its own alert.
        click(activity.findViewById(R.id.confirm_text_view));
        assertEquals("패스워드를 입력해주세요.", message(alert()));

        ((EditText) activity.findViewById(R.id.password_edit_text_view)).setText("wrong");
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.confirm_text_view));
        assertEquals(app.getString(R.string.error_03), message(alert()));

        // Without the auth extra the screen shows a toast and finishes at once.
        activity = Robolectric.buildActivity(CertiPasswordActivity.class).setup().get();
        assertEquals(app.getString(R.string.error_empty_cert), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderPasswordScreenWritesUnderTheSharedFolder() throws Exception {
        TestCerts certs = new TestCerts("김철수", "SignKorea", TestCerts.ALLOWED_POLICY, 365);
        // The older screen writes under the path in CertPath.certpath instead of the app's files
        // directory, and opens a different login page.
        CertificationPasswordActivity activity = Robolectric.buildActivity(CertificationPasswordActivity.class,
                withAuth(new Intent(app, CertificationPasswordActivity.class), certs.pkcs12(PASSWORD))).setup().get();
        ((EditText) activity.findViewById(R.id.password_edit_text_view)).setText("wrong");
        click(activity.findViewById(R.id.confirm_text_view));
        assertEquals("인증서 암호가 일치하지 않거나 전송에 실패하였습니다.", message(alert()));

        ((EditText) activity.findViewById(R.id.password_edit_text_view)).setText(PASSWORD);
        click(activity.findViewById(R.id.confirm_text_view));
        androidx.appcompat.app.AlertDialog done = alert();
        assertEquals("공인인증서 가져오기에 성공하였습니다", message(done));
        assertTrue(new File(CertPath.certpath + "SignKorea/USER/" + dn(certs) + "/signPri.key").isFile());
        click(done.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("https://m.edu-portal.example/login.aspx", shadowOf(activity).getNextStartedActivity().getStringExtra("webview_url"));
    }

    // --- list and login ---

    @Test
    public void listShowsValidAllowedCertificatesOnceAndOpensLogin() throws Exception {
        // Fixture for the two roots the list scans: one valid certificate stored under both, an
        // expired one, and one whose policy is not allowed; only the valid one may appear, and
        // only once.
        TestCerts valid = new TestCerts("홍길동", "yessign", TestCerts.ALLOWED_POLICY, 365);
        File newRoot = new File(app.getExternalFilesDir(null), "NPKI");
        File oldRoot = new File(android.os.Environment.getExternalStorageDirectory(), "NPKI");
        valid.writeSignCert(new File(newRoot, "yessign/USER/" + dn(valid)));
        valid.writeSignCert(new File(oldRoot, "yessign/USER/" + dn(valid)));    // the same one twice
        TestCerts expired = new TestCerts("이영희", "yessign", TestCerts.ALLOWED_POLICY, -1);
        expired.writeSignCert(new File(oldRoot, "yessign/USER/" + dn(expired)));
        TestCerts otherPolicy = new TestCerts("박민수", "CrossCert", "1.2.3.4", 365);
        otherPolicy.writeSignCert(new File(newRoot, "CrossCert/USER/" + dn(otherPolicy)));

        CertiListActivity activity = Robolectric.buildActivity(CertiListActivity.class,
                new Intent(app, CertiListActivity.class).putExtra("mem_id", "user1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.certiRecyclerView);
        // Waits for both the adapter data and a laid-out row.
        idleUntil(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("홍길동", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
        // The issuer column shows an organization name, not the folder name the certificate was
        // stored under.
        assertEquals("금융결제원", ((TextView) row.findViewById(R.id.txtIssuerName)).getText().toString());
        // The expiry date is notAfter formatted as yyyy-MM-dd in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(valid.signCert.getNotAfter()),
                ((TextView) row.findViewById(R.id.txtExpirationDate)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.emptyTextView).getVisibility());

        // A tapped row starts CertificateLoginActivity with the list's mem_id and the row's Cert
        // as the serializable "cert_set".
        click(row);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(CertificateLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("user1", login.getStringExtra("mem_id"));
        assertEquals("홍길동", ((Cert) login.getSerializableExtra("cert_set")).getName());

        // Leaving the list by back returns "cancel" as its result.
        activity.onBackPressed();
        assertEquals("cancel", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void emptyListShowsTheEmptyText() {
        // No certificate files are written here, so the list must end up showing the empty text.
        CertiListActivity activity = Robolectric.buildActivity(CertiListActivity.class).setup().get();
        idleUntil(() -> activity.findViewById(R.id.emptyTextView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listLeftWhileLoadingShowsNoError() throws Exception {
        // Collects uncaught exceptions from any thread, so a failure delivered after the screen is
        // gone shows up here; the old handler is restored in finally.
        java.util.List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));    // on a device, the app's end
        try {
            org.robolectric.android.controller.ActivityController<CertiListActivity> controller =
                    Robolectric.buildActivity(CertiListActivity.class).create();
            Thread.sleep(500);    // the scan ends and waits for the main thread
            // Destroying the screen clears its view model, which cancels the pending delivery;
            // idling the main looper runs anything still queued.
            controller.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // Neither a crash nor an error dialog may follow.
        assertEquals(java.util.Collections.emptyList(), crashes);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Imports a certificate through the password screen's model, as the app writes it. */
    private Cert imported() throws Exception {
        TestCerts certs = new TestCerts("홍길동", "yessign", TestCerts.ALLOWED_POLICY, 365);
        // Runs the password model directly, failing the test if it reports a failure.
        kr.co.torronor.lifelongeducation.certificate.model.ViewModel model = new kr.co.torronor.lifelongeducation.certificate.model.ViewModel();
        model.getPassword().set(PASSWORD);
        model.onPasswordConfirm(app, new CertificationAuth(certs.pkcs12(PASSWORD), "123456789012"),
                new kr.co.torronor.lifelongeducation.certificate.model.ResponseCallback<Object>() {
                    @Override
                    public void onResponse(Object data) {
                    }

                    @Override
                    public void onFailure(String message, Throwable throwable) {
                        throw new AssertionError(message, throwable);
                    }
                });
        // Points the Cert at the folder the model wrote, ending in "/" like the folder paths the
        // list builds, with an empty expiry text.
        String folder = new File(app.getExternalFilesDir(null), "NPKI/yessign/USER/" + dn(certs)).getAbsolutePath() + "/";
        return new Cert("홍길동", "금융결제원", "", folder);
    }

    /**
     * Starts login for member user1 with the given Cert, types the password and taps the login
     * image; any result or alert arrives later.
     */
    private CertificateLoginActivity login(Cert cert, String password) {
        // a device always has its ANDROID_ID, which the login's device id is made from
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        CertificateLoginActivity activity = Robolectric.buildActivity(CertificateLoginActivity.class,
                new Intent(app, CertificateLoginActivity.class).putExtra("mem_id", "user1").putExtra("cert_set", cert)).setup().get();
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        click(activity.findViewById(R.id.imgLogin));
        return activity;
    }

    @Test
    public void loginSendsSignedKeyForTheServerAndTheWebPageGetsIt() throws Exception {
        // Login fetches the server certificate from these servers.
        servers = AppTesting.servers();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("webview_url", "http://m.edu-portal.example/login.aspx")).setup().get();
        // The page's "toApp" JavaScript interface; fncMvCert with a member id opens the
        // certificate list.
        WebViewActivity.CustomJavascriptInterface page = (WebViewActivity.CustomJavascriptInterface)
                shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("toApp");
        page.fncMvCert("user1");
        Intent list = shadowOf(web).getNextStartedActivity();
        assertEquals(CertiListActivity.class.getName(), list.getComponent().getClassName());

        CertificateLoginActivity activity = login(imported(), PASSWORD);
        // The login screen finishes once it has set its result.
        idleUntil(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("confirm", result.getStringExtra("result"));
        // pkidata is URL-encoded Base64 of CMS enveloped data; decrypting it with the server's
        // private key yields signed data whose content is "key=" plus a URL-encoded key.
        String pkidata = URLDecoder.decode(result.getStringExtra("pkidata"), "UTF-8");

        // The first recipient is taken as the one for the server key.
        RecipientInformation recipient = new CMSEnvelopedData(Base64.getDecoder().decode(pkidata))
                .getRecipientInfos().getRecipients().iterator().next();
        byte[] signed = recipient.getContent(new JceKeyTransEnvelopedRecipient(StandInServers.serverPrivateKey()));
        String content = new String((byte[]) new CMSSignedData(signed).getSignedContent().getContent(), "UTF-8");
        String key = URLDecoder.decode(content.substring("key=".length()), "UTF-8");
        // The key is three ";"-separated parts: the device id, the member id, and a 40-character
        // value.
        String[] parts = key.split(";");
        assertEquals(DeviceInfoUtils.getDeviceId(app), parts[0]);
        assertEquals("user1", parts[1]);
        assertEquals(40, parts[2].length());

        // Handing the login result to the web screen as the list's result makes it call
        // fncSetAppCert with the still-encoded pkidata and the device id.
        shadowOf(web).receiveResult(list, Activity.RESULT_OK, result);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastEvaluatedJavascript()
                .startsWith("javascript:fncSetAppCert('" + result.getStringExtra("pkidata") + "', '" + DeviceInfoUtils.getDeviceId(app) + "'"));
    }

    @Test
    public void loginAlertsOnWrongPasswordFailedDownloadAndEmptyAnswer() throws Exception {
        Cert cert = imported();
        // No servers are running at this point, so the wrong-password refusal needs none.
        login(cert, "wrong");
        assertEquals("인증서 비밀번호가 틀립니다.", message((Dialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()));

        servers = AppTesting.servers();
        // Closing the servers right away makes the certificate download fail.
        servers.close();
        login(cert, PASSWORD);
        idleUntil(() -> "서버 인증서 얻기에 실패하였습니다.".equals(message(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog())));
        AppTesting.clearSingletons();

        // Kept so the wait below can tell the new alert from the earlier one with the same text.
        android.app.AlertDialog downloadFailed = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        servers = AppTesting.servers("certhost.answer=empty");    // an empty page counts as no certificate
        login(cert, PASSWORD);
        idleUntil(() -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != downloadFailed);
        assertEquals("서버 인증서 얻기에 실패하였습니다.", message(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(0, servers.server().getRequestCount());    // nothing over plain HTTP
        // The download is tunnelled: a CONNECT reaches the TLS server before the request for the
        // certificate page.
        assertEquals("CONNECT", servers.tlsServer().takeRequest().getMethod());
        assertEquals("/program/sso/kica_km_cert.asp", servers.tlsServer().takeRequest().getPath());
    }

    // --- certificate row view ---

    @Test
    public void rowViewShowsThreeTextsFirstBoldAndPlaceholderInRed() {
        IconTextView row = new IconTextView(app, new IconTextItem("홍길동", "금융결제원", "2027-12-31"));
        assertEquals("홍길동", row.getText1().getText().toString());
        // The name's three characters carry a bold StyleSpan.
        StyleSpan[] spans = ((Spanned) row.getText1().getText()).getSpans(0, 3, StyleSpan.class);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals("금융결제원", row.getText2().getText().toString());
        assertEquals("2027-12-31", row.getText3().getText().toString());

        // An item with only one text is a placeholder, shown in red.
        IconTextView empty = new IconTextView(app, new IconTextItem("저장된 인증서가 없습니다."));
        assertEquals("저장된 인증서가 없습니다.", empty.getText1().getText().toString());
        assertEquals(Color.RED, empty.getText1().getCurrentTextColor());
    }
}
