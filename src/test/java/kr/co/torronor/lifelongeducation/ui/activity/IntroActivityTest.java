/*
 * Drives the launcher screen through its start-up paths under Robolectric. These are the
 * permission guide and request, the signing-key refusal, first-start push registration, forced and
 * optional updates, the dated notice window, and the failure dialog when no server answers. Each
 * test builds local servers from the backend data with its own key=value lines and sets
 * AppPreference before launch. It then follows dialogs and started activities by pumping the main
 * looper, and tearDown closes the servers and clears the singletons.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.click;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.idleUntil;
import static kr.co.torronor.lifelongeducation.testing.AppTesting.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.testing.AppTesting;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * Null in tests that start no servers; AppTesting.tearDown then skips closing them.
     */
    private StandInServers servers;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppTesting.tearDown(servers);
    }

    private IntroActivity launch(boolean granted) {
        // Permissions are granted before the activity is built because the intro checks them while
        // starting; without them it shows the permission guide.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Starting from the package's real launch intent also checks that the manifest's launcher
        // is IntroActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        // setup() runs the lifecycle to resumed; idling then runs the tasks posted during it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Launches with the permissions granted and a push token stored; the signing-key check fails. */
    private IntroActivity launchPastSigningCheck(String... settings) throws Exception {
        servers = AppTesting.servers(settings);
        // The settings and the token must be in place before launch(true), as the intro reads them
        // while it starts.
        AppPreference.getInstance(app).setGCMToken("stored-token");
        return launch(true);
    }

    private AlertDialog latestAlert() {
        // Waits because the alert is shown only after a server answer comes back from another
        // thread.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent nextActivity(IntroActivity activity) {
        // Each poll moves the main looper's clock one second so delayed starts fire; peek leaves
        // the intent recorded, and getNextStartedActivity then consumes it.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String today(long offsetDays) {
        // A date in the default time zone shifted by whole days. offsetDays is a long so the
        // multiplication cannot overflow; -1 gives yesterday.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offsetDays * 86_400_000L));
    }

    @Test
    public void launcherShowsPermissionGuideWithoutPermissions() {
        launch(false);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof CertificationDialog);
        assertTrue(guide.isShowing());
        assertTrue(guide.findViewById(R.id.confirm_text_view).hasOnClickListeners());
    }

    /** The guide's confirm opens the system's permission request, which the user answers. */
    private void answerPermissionRequest(boolean allow) {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text_view));
        // Robolectric records the request activity instead of starting it, so the test builds
        // TedPermissionActivity itself from the recorded intent.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), request.getComponent().getClassName());
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, request).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(asking).getLastRequestedPermission();
        // The three permissions must be asked for in exactly this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(asked.requestedPermissions));
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting on the application first lets later permission checks agree with the results
        // handed back.
        if (allow) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
        }
        asking.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());
    }

    @Test
    public void deniedPermissionsCloseTheIntro() {
        IntroActivity activity = launch(false);
        answerPermissionRequest(false);
        assertEquals(app.getString(R.string.permission_deny_message), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedPermissionsReachTheSigningKeyRefusal() throws Exception {
        servers = AppTesting.servers();
        IntroActivity activity = launch(false);
        answerPermissionRequest(true);

        // The refusal is an androidx AlertDialog, which ShadowAlertDialog does not track, so the
        // latest dialog of any kind is polled.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog refusal = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(refusal).startsWith("등록되지 않은 앱 서명입니다."));
        click(refusal.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartRegistersTokenAndPushThenOpensLogin() throws Exception {
        servers = AppTesting.servers("intro.service=down");
        IntroActivity activity = launch(true);

        // No token is stored, so the intro starts the registration service. Robolectric only
        // records that start, and the test runs the service by hand so that a token is made.
        idleUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, service).create().startCommand(0, 1);

        Intent login = nextActivity(activity);
        assertEquals(WebViewActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("https://m.lifelong-learning.example/login.aspx", login.getStringExtra("webview_url"));
        String deviceId = AppUtils.getsInstance(app).getDeviceId();
        // The server's registration record for this device must carry the new token as push_id and
        // y as use_yn.
        assertEquals(AppPreference.getInstance(app).getGCMToken(), servers.registration(deviceId).get("push_id"));
        assertEquals("y", servers.registration(deviceId).get("use_yn"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterLoginUrlIsHandedToTheLoginScreen() throws Exception {
        servers = AppTesting.servers("intro.service=down");
        AppPreference.getInstance(app).setGCMToken("stored-token");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The after-login extra goes on the launch intent itself, which launch() cannot do, and it
        // must reach the started login screen unchanged.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("webview_after_login_url", "http://m.edu-portal.example/m_room.aspx");
        IntroActivity activity = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();

        assertEquals("http://m.edu-portal.example/m_room.aspx", nextActivity(activity).getStringExtra("webview_after_login_url"));
    }

    @Test
    public void forcedUpdateSendsToTheMarketAndCloses() throws Exception {
        // With forceUpdateVersion=30 the required-update message is shown; its positive button
        // opens this package's store page and closes the intro.
        IntroActivity activity = launchPastSigningCheck("intro.service=down", "forceUpdateVersion=30");
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.min_guide_update), message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalUpdateLaterGoesOnAndStoresTheMarketVersion() throws Exception {
        IntroActivity activity = launchPastSigningCheck("intro.service=down", "versionCode=31");
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.guide_update), message(dialog));
        // The store version from versionCode=31 is already saved while the optional prompt is up,
        // and choosing later goes on to the web screen.
        assertEquals(31, AppPreference.getInstance(app).getMarketAppVerCode());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(WebViewActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void noticeWindowShowsInsideItsDatesOnly() throws Exception {
        IntroActivity activity = launchPastSigningCheck("intro.service=down",
                "modal_start=" + today(-1), "modal_end=" + today(1));
        assertEquals(ModalNotiActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
        // The first servers are closed here because launchPastSigningCheck replaces the field and
        // tearDown closes only the last; singletons are cleared so the second launch reads fresh
        // preferences.
        servers.close();
        AppTesting.clearSingletons();

        // A window that ended yesterday is skipped, and the web screen opens.
        activity = launchPastSigningCheck("intro.service=down", "modal_start=" + today(-3), "modal_end=" + today(-1));
        assertEquals(WebViewActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void noticeWindowDismissedForAWeekStaysHidden() throws Exception {
        // A dismissal stored two days back keeps a window that covers today hidden.
        AppPreference.getInstance(app).setModalDateAfterAWeek(today(-2));
        IntroActivity activity = launchPastSigningCheck("intro.service=down",
                "modal_start=" + today(-1), "modal_end=" + today(1));
        assertEquals(WebViewActivity.class.getName(), nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void unreachablePushRegistrationTurnsPushOff() throws Exception {
        servers = AppTesting.servers();
        servers.close();    // nothing answers: every request fails
        // With every request failing, the intro shows service_not_available and turns the push
        // setting off.
        AppPreference.getInstance(app).setGCMToken("stored-token");
        launch(true);
        AlertDialog dialog = latestAlert();
        assertEquals(app.getString(R.string.service_not_available), message(dialog));
        assertFalse(AppPreference.getInstance(app).getEnabledPush());
    }
}
