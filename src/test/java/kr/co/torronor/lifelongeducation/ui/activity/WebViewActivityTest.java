/*
 * Exercises the main web screen under Robolectric through its WebView shadow. It covers the URL
 * loaded, the title bar set by page info, URL routing, JavaScript dialogs and the file chooser,
 * back and quit, rotation, the side menu, the push toggle, logout, calls pages make into the app,
 * and the promotion banner. start() builds local servers once per test, launches the activity and
 * waits for the loading dialog to go. The controller field keeps the latest activity so a test can
 * destroy or recreate it. Bridge calls go directly to the objects registered as toApp, toapp and
 * SnwNativeBridge.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.click;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.idleUntil;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.testing.AppTesting;
import kr.co.torronor.lifelongeducation.ui.component.ProgressDialog;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * The webview_url that start() passes when no intent is given.
     */
    private static final String LOGIN = "https://m.lifelong-learning.example/login.aspx";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Made by the first start() of a test and reused by later ones, so settings given to a later
     * call are ignored.
     */
    private StandInServers servers;
    /**
     * The controller of the most recent start(), used to destroy or recreate that activity.
     */
    private ActivityController<WebViewActivity> controller;

    @After
    public void tearDown() throws Exception {
        AppTesting.tearDown(servers);
    }

    /** Starts the web screen as the intro does, with the stand-in servers answering. */
    private WebViewActivity start(Intent intent, String... settings) throws Exception {
        if (servers == null) {
            servers = AppTesting.servers(settings);
        }
        // setup() takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        settle();
        return controller.get();
    }

    private WebViewActivity start(String... settings) throws Exception {
        return start(new Intent(app, WebViewActivity.class).putExtra("webview_url", LOGIN), settings);
    }

    /** Lets the network answers arrive and the loading dialog close. */
    private void settle() {
        // Each poll moves the main clock 200 ms; with no dialog at all the latest is null, so the
        // condition holds at once.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog latest = ShadowDialog.getLatestDialog();
            return !(latest instanceof ProgressDialog) || !latest.isShowing();
        });
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static ShadowWebView web(Activity activity) {
        return shadowOf(webView(activity));
    }

    /**
     * The object the activity registered under the name toApp, or null if none was registered.
     */
    private static WebViewActivity.CustomJavascriptInterface toApp(Activity activity) {
        return (WebViewActivity.CustomJavascriptInterface) web(activity).getJavascriptInterface("toApp");
    }

    private static AlertDialog latestAlert() {
        // Posted main-thread work runs first, so an alert shown from it is the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // --- web shell ---

    @Test
    public void loadsTheGivenUrlAndTheAfterLoginUrlWins() throws Exception {
        assertEquals(LOGIN, web(start()).getLastLoadedUrl());
        // The first activity is destroyed before the second start, which reuses the same servers;
        // the after-login URL is loaded in place of webview_url.
        controller.destroy();
        WebViewActivity activity = start(new Intent(app, WebViewActivity.class).putExtra("webview_url", LOGIN)
                .putExtra("webview_after_login_url", "http://m.edu-portal.example/m_room.aspx"));
        assertEquals("http://m.edu-portal.example/m_room.aspx", web(activity).getLastLoadedUrl());
    }

    @Test
    public void withoutUrlTheLoginScreenStartsAgain() throws Exception {
        // A null webview_url leads to a new start of this activity carrying a login URL.
        WebViewActivity activity = start(new Intent(app, WebViewActivity.class).putExtra("webview_url", (String) null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://m.school-portal.example/login.aspx", next.getStringExtra("webview_url"));
    }

    @Test
    public void pageInfoSetsTitleAndButtonsInItsThreeForms() throws Exception {
        WebViewActivity activity = start();
        View left = activity.findViewById(R.id.imgMenuOrBack);
        View right = activity.findViewById(R.id.imgRestore);
        TextView title = activity.findViewById(R.id.txtTitle);

        // Page info is pipe-separated: a title, then the left button type, then the right one;
        // back with reload shows both buttons.
        toApp(activity).setPageInfo("강의실|back|reload");
        assertEquals("강의실", title.getText().toString());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // home alone shows only the left button.
        toApp(activity).setPageInfo("공지|home");
        assertEquals("공지", title.getText().toString());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());

        // A bare title hides both buttons.
        toApp(activity).setPageInfo("제목");
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }

    @Test
    public void leftButtonFollowsThePageMenuType() throws Exception {
        WebViewActivity activity = start();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // With no page info set yet, the left button opens the side drawer.
        click(activity.findViewById(R.id.imgMenuOrBack));
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 30; frame++) {    // the drawer slides open over a few frames
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Drawing the decor view lets DrawerLayout step its settle animation; 30 frames of 50
            // ms advance the clock 1.5 seconds.
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With the home type, the left button loads a page instead. It loads login while no login
        // id is stored and the m_room page once one is, reading the id at each click.
        toApp(activity).setPageInfo("홈|home");
        click(activity.findViewById(R.id.imgMenuOrBack));
        assertEquals("https://m.school-portal.example/login.aspx", web(activity).getLastLoadedUrl());
        AppPreference.getInstance(app).setLoginId("user1");
        click(activity.findViewById(R.id.imgMenuOrBack));
        assertEquals("https://m.school-portal.example/m_room.aspx", web(activity).getLastLoadedUrl());
    }

    @Test
    public void reloadAndTheUrlBar() throws Exception {
        WebViewActivity activity = start();
        click(activity.findViewById(R.id.imgRestore));
        assertEquals(1, web(activity).getReloadInvocations());

        ((EditText) activity.findViewById(R.id.edtUrl)).setText("http://m.edu-portal.example/typed.aspx");
        click(activity.findViewById(R.id.btnMove));
        assertEquals("http://m.edu-portal.example/typed.aspx", web(activity).getLastLoadedUrl());
    }

    @Test
    public void urlRouting() throws Exception {
        WebViewActivity activity = start();
        WebView view = webView(activity);
        android.webkit.WebViewClient client = web(activity).getWebViewClient();

        // Each handled URL returns true; an http(s) page is loaded in this same WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://m.edu-portal.example/next.aspx"));
        assertEquals("https://m.edu-portal.example/next.aspx", web(activity).getLastLoadedUrl());

        // A market link becomes a started activity with the link as its data.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example.viewer"));
        assertEquals("market://details?id=com.example.viewer", shadowOf(activity).getNextStartedActivity().getDataString());

        // This .apk link is handed to an ACTION_VIEW activity.
        assertTrue(client.shouldOverrideUrlLoading(view, "http://m.edu-portal.example/files/v3mobile.apk"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // The ispmobile link is answered with an alert carrying this message.
        assertTrue(client.shouldOverrideUrlLoading(view, "ispmobile://pay"));
        assertEquals("확인버튼을 누르시면 구글플레이로 이동합니다.", message(latestAlert()));
    }

    @Test
    public void intentSchemeOpensTheAppOrOffersTheStore() throws Exception {
        WebViewActivity activity = start();
        WebView view = webView(activity);
        android.webkit.WebViewClient client = web(activity).getWebViewClient();
        String url = "intent://open#Intent;scheme=viewer;package=com.example.viewer;end";

        // While nothing resolves the named package's launcher, the intent URL shows the store
        // guide, and its positive button opens that package's store page.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
        AlertDialog store = latestAlert();
        assertEquals(app.getString(R.string.guide_google_play), message(store));
        click(store.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=com.example.viewer", shadowOf(activity).getNextStartedActivity().getDataString());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.viewer");
        // Registering a launcher activity for the package makes the same URL start the app with
        // the URL's scheme and close this screen.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = "com.example.viewer";
            activityInfo.name = "com.example.viewer.Main";
        }});
        activity = start();
        assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(webView(activity), url));
        assertEquals("viewer", shadowOf(activity).getNextStartedActivity().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void javascriptAlertAndConfirmAnswerThePage() throws Exception {
        WebViewActivity activity = start();
        int[] answers = new int[2];    // a cancel is read from Robolectric's JsResult
        // JsResult reports each answer through this callback; getResult() is true for a confirm,
        // so answers[0] counts confirms.
        JsResult result = new JsResult(r -> answers[r.getResult() ? 0 : 1]++);
        android.webkit.WebChromeClient chrome = web(activity).getWebChromeClient();

        assertTrue(chrome.onJsAlert(webView(activity), LOGIN, "저장되었습니다.", result));
        // The alert shows the page's message, and its positive button confirms the result once.
        assertEquals("저장되었습니다.", message(latestAlert()));
        click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1, answers[0]);

        // This callback counts any answer; the cancel itself is read through the shadow.
        result = new JsResult(r -> answers[1]++);
        assertTrue(chrome.onJsConfirm(webView(activity), LOGIN, "삭제할까요?", result));
        // The negative button of the confirm dialog cancels the page's result.
        click(latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void fileChooserHandsThePickedFileOrNullToThePage() throws Exception {
        WebViewActivity activity = start();
        android.webkit.WebChromeClient chrome = web(activity).getWebChromeClient();
        // the WebView before Android 5.0 calls this form for a page's file input
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        List<Uri> answers = new ArrayList<>();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // a pick, a cancel, then the camera answering without a uri: the file it was told to write
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK};
        Intent[] data = {new Intent().setData(picked), null, null};
        for (int i = 0; i < results.length; i++) {
            // The method reference is cast to give it a target type, since Method.invoke takes
            // plain Objects.
            open.invoke(chrome, (ValueCallback<Uri>) answers::add, "image/*", "");
            // Each opening starts an ACTION_CHOOSER for a result; receiveResult hands that round's
            // code and data back to the activity.
            ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            shadowOf(activity).receiveResult(chooser.intent, results[i], data[i]);
        }
        // The expected values per round are the picked uri, null on cancel, and the file uri of
        // mTempFile. mTempFile is read after the loop, so it is the file from the last round.
        assertEquals(Arrays.asList(picked, null, Uri.fromFile(activity.mTempFile)), answers);
    }

    @Test
    public void backGoesBackThenAsksToQuit() throws Exception {
        WebViewActivity activity = start();
        // With history, back only steps the WebView back once.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());

        activity.onBackPressed();    // within a second: asks at once
        AlertDialog quit = latestAlert();
        assertEquals("종료하시겠습니까?", message(quit));
        click(quit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOpensQuitDialogWhenNoHistory() throws Exception {
        WebViewActivity activity = start();
        web(activity).setCanGoBack(false);
        // The clock first moves two seconds, so this press is not within a second of another; with
        // no history it asks at once and never calls goBack.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertEquals(0, web(activity).getGoBackInvocations());
        assertEquals("종료하시겠습니까?", message(latestAlert()));
    }

    @Test
    public void rotationKeepsThePageWithoutReloading() throws Exception {
        WebViewActivity activity = start();
        toApp(activity).setPageInfo("강의실|back|reload");
        // recreate() acts as a configuration change. The new activity's WebView records no loaded
        // URL, so the page was not loaded again.
        controller.recreate();
        settle();
        WebViewActivity recreated = controller.get();
        assertTrue(recreated != activity);
        assertNull(web(recreated).getLastLoadedUrl());
    }

    // --- side menu ---

    @Test
    public void sideMenuShowsVersionMemberAndUpdateIcon() throws Exception {
        AppPreference.getInstance(app).setLoginId("user1");
        WebViewActivity activity = start();
        // The version label and the member line come from the app's version name and the stored
        // login id.
        assertEquals("버전 1.4.3.3", ((TextView) activity.findViewById(R.id.txtVersionName)).getText().toString());
        assertEquals("아이디 : user1", ((TextView) activity.findViewById(R.id.txtMemberName)).getText().toString());
        // The update icon stays hidden with no stored store version and with 30, and shows with
        // 31; its click opens this package's store page.
        assertEquals(View.GONE, activity.findViewById(R.id.imgUpdate).getVisibility());
        // Each case needs a new activity, so the previous one is destroyed first.
        controller.destroy();

        AppPreference.getInstance(app).setMarketAppVerCode(30);
        assertEquals(View.GONE, start().findViewById(R.id.imgUpdate).getVisibility());
        controller.destroy();

        AppPreference.getInstance(app).setMarketAppVerCode(31);
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgUpdate).getVisibility());
        click(activity.findViewById(R.id.imgUpdate));
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuRowsLoadTheirPagesAndTheCertificateRowOpensImport() throws Exception {
        WebViewActivity activity = start();
        // Each menu row loads its page in the same WebView; the certificate row starts
        // CertificationActivity instead.
        click(activity.findViewById(R.id.lnaMyClassroom));
        assertEquals("https://m.academy.example/m_room.aspx", web(activity).getLastLoadedUrl());
        click(activity.findViewById(R.id.lnaNotice));
        assertEquals("https://m.academy.example/t_notice.aspx", web(activity).getLastLoadedUrl());
        click(activity.findViewById(R.id.lnaMyQuestion));
        assertEquals("https://m.academy.example/m_question.aspx", web(activity).getLastLoadedUrl());

        click(activity.findViewById(R.id.certificate_menu));
        assertEquals(CertificationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushToggleKeepsTheStateTheServerAccepts() throws Exception {
        // With a token stored the server accepts the change, and the toggle starts checked.
        AppPreference.getInstance(app).setGCMToken("token-1");
        WebViewActivity activity = start();
        ToggleButton toggle = activity.findViewById(R.id.toggleReceivePush);
        assertTrue(toggle.isChecked());

        click(toggle);
        // settle() waits for the server's answer before the toggle, the stored setting and the
        // server's use_yn are checked.
        settle();
        assertFalse(toggle.isChecked());
        assertFalse(AppPreference.getInstance(app).getEnabledPush());
        assertEquals("n", servers.registration(AppUtils.getsInstance(app).getDeviceId()).get("use_yn"));
    }

    @Test
    public void pushToggleFlipsBackWhenRefused() throws Exception {
        WebViewActivity activity = start();    // no push token yet: the server refuses
        ToggleButton toggle = activity.findViewById(R.id.toggleReceivePush);
        boolean before = toggle.isChecked();
        click(toggle);
        settle();
        // A refused change puts the toggle back to its earlier state and shows an alert whose
        // message ends with the code in parentheses.
        assertEquals(before, toggle.isChecked());
        assertTrue(message(latestAlert()).endsWith("(9001)"));
    }

    @Test
    public void logoutClearsTheLoginAndStartsAFreshLoginScreen() throws Exception {
        AppPreference.getInstance(app).setLoginId("user1");
        WebViewActivity activity = start();
        click(activity.findViewById(R.id.imgLogout));
        AlertDialog ask = latestAlert();
        assertEquals(app.getString(R.string.warn_logout), message(ask));
        // Confirming the logout loads the sign-out URL and empties the stored login id.
        click(ask.getButton(DialogInterface.BUTTON_POSITIVE));

        String signOut = "http://sso.school-portal.example/SignOut.aspx?ReturnURL=http://m.school-portal.example/lecture_index.aspx";
        assertEquals(signOut, web(activity).getLastLoadedUrl());
        assertEquals("", AppPreference.getInstance(app).getLoginId());

        // The page finishing on that same URL is what starts a new login screen and closes this
        // one. It is called by hand because Robolectric's WebView loads nothing.
        web(activity).getWebViewClient().onPageFinished(webView(activity), signOut);
        Intent fresh = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://m.school-portal.example/login.aspx", fresh.getStringExtra("webview_url"));
        assertTrue(activity.isFinishing());
    }

    // --- page bridge ---

    @Test
    public void nativeDialogsLoadTheirUrls() throws Exception {
        WebViewActivity activity = start();
        // The arguments are the title, the message, then a label and a URL for each button; the
        // negative button loads the second URL.
        toApp(activity).nativeConfirm("알림", "이동할까요?", "예", "http://m.edu-portal.example/ok.aspx", "아니오", "http://m.edu-portal.example/no.aspx");
        click(latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("http://m.edu-portal.example/no.aspx", web(activity).getLastLoadedUrl());

        // SnwNativeBridge is a second registered interface; its alert's positive button loads the
        // given URL.
        WebViewActivity.WebViewCallback old = (WebViewActivity.WebViewCallback) web(activity).getJavascriptInterface("SnwNativeBridge");
        old.snwNativeAlert("알림", "완료", "확인", "http://m.edu-portal.example/done.aspx");
        click(latestAlert().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("http://m.edu-portal.example/done.aspx", web(activity).getLastLoadedUrl());
    }

    @Test
    public void loadingTurnsOnAndOff() throws Exception {
        WebViewActivity activity = start();
        toApp(activity).startLoadingDialog();
        // The looper is idled after each call so that any posted show or dismiss has run before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        toApp(activity).stopLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());
    }

    @Test
    public void loginSuccessAndFailure() throws Exception {
        AppPreference.getInstance(app).setGCMToken("token-1");
        WebViewActivity activity = start();
        // A login success stores the id, shows the logout row and sends the id to the server,
        // whose record settle() waits for.
        toApp(activity).toLoginSuccess("user7");
        settle();
        assertEquals("user7", AppPreference.getInstance(app).getLoginId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnaLogoutLayout).getVisibility());
        assertEquals("user7", servers.registration(AppUtils.getsInstance(app).getDeviceId()).get("mem_id"));

        ((WebViewActivity.CustomLowerJavascriptInterface) web(activity).getJavascriptInterface("toapp")).toLoginFail("fail");
        // The lower-case toapp interface reports the failure; it hides the logout row and empties
        // the stored id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.lnaLogoutLayout).getVisibility());
        assertEquals("", AppPreference.getInstance(app).getLoginId());
    }

    @Test
    public void bridgeOpensDialerBrowserAndIntro() throws Exception {
        WebViewActivity activity = start();
        // A phone number becomes an ACTION_DIAL intent with a tel: uri.
        toApp(activity).fncSendTel("0212345678");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0212345678", dial.getDataString());

        // goExBrowser hands the URL to an outside activity.
        toApp(activity).goExBrowser("http://www.edu-portal.example/");
        assertEquals("http://www.edu-portal.example/", shadowOf(activity).getNextStartedActivity().getDataString());

        ((WebViewActivity.WebViewCallback) web(activity).getJavascriptInterface("SnwNativeBridge")).snwGoToMain();
        // snwGoToMain goes back to IntroActivity and closes this screen once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playWindowConfirmLoadsTheRefreshUrl() throws Exception {
        WebViewActivity activity = start();
        // fncPlayActOpen takes the play URL, then the URL to load when the play screen returns.
        toApp(activity).fncPlayActOpen("http://m.edu-portal.example/play.aspx", "http://m.edu-portal.example/list.aspx");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullWebViewActivity.class.getName(), play.getComponent().getClassName());

        // The recorded intent builds the full-screen activity, whose WebView loads the play URL.
        FullWebViewActivity full = Robolectric.buildActivity(FullWebViewActivity.class, play).setup().get();
        assertEquals("http://m.edu-portal.example/play.aspx", shadowOf(firstWebView(full)).getLastLoadedUrl());
        full.onBackPressed();
        // The result set by the full screen's back press is fed back by hand, which makes this
        // screen load the second URL.
        shadowOf(activity).receiveResult(play, shadowOf(full).getResultCode(), shadowOf(full).getResultIntent());
        assertEquals("http://m.edu-portal.example/list.aspx", web(activity).getLastLoadedUrl());
    }

    private static WebView firstWebView(Activity activity) {
        // Relies on the WebView being the first child of the content view.
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    // --- promotion banner ---

    private static PromotionPopup popup() {
        // The shown-dialog list keeps every dialog of the test, so this finds the first popup even
        // after later dialogs.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PromotionPopup));
        return (PromotionPopup) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PromotionPopup).findFirst().get();
    }

    @Test
    public void bannerOfTypeOneShowsUntilNotTodayIsChosen() throws Exception {
        // banner.type=1 with a link shows the popup, whose WebView loads that link.
        WebViewActivity activity = start("banner.type=1", "banner.link=http://m.edu-portal.example/event.html");
        PromotionPopup popup = popup();
        assertEquals("http://m.edu-portal.example/event.html", shadowOf((WebView) popup.findViewById(R.id.dialogWebView)).getLastLoadedUrl());

        // Checking the box and then closing saves the check flag and today's date as the last
        // shown date.
        click(popup.findViewById(R.id.lnaCheckBox));
        click(popup.findViewById(R.id.imgClose));
        assertFalse(popup.isShowing());
        assertTrue(AppPreference.getInstance(app).getCheckPromotion());
        assertEquals(AppUtils.getsInstance(app).getTodayDate(), AppPreference.getInstance(app).getShowPromotionDate());

        controller.destroy();
        start();
        // After a restart the shown-dialog list still holds only the first popup: the saved choice
        // kept a second one from showing.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof PromotionPopup).count());
    }

    @Test
    public void bannerOfOtherTypesShowsNothing() throws Exception {
        start("banner.type=3");
        // A second on the clock gives a popup time to appear; type 3 shows none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PromotionPopup));
    }

    @Test
    public void bannerPageOpensTheBrowser() throws Exception {
        start("banner.type=2");
        PromotionPopup popup = popup();
        ((PromotionPopup.CustomJavascriptInterface) shadowOf((WebView) popup.findViewById(R.id.dialogWebView))
                .getJavascriptInterface("toapp")).goExBrowser("http://www.edu-portal.example/event");
        // The popup's own toapp interface hands the URL to an activity started through the
        // application.
        assertEquals("http://www.edu-portal.example/event", shadowOf(app).getNextStartedActivity().getDataString());

        WebView page = popup.findViewById(R.id.dialogWebView);
        // The popup page never loads mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // The event2 URL stays in the popup, returning false and starting nothing, while the other
        // host is handed outside.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://m.edu-portal.example/event2.html"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals("http://other.example/", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
