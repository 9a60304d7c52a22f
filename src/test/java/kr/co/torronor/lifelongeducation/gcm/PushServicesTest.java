/*
 * Runs the two push services under Robolectric and checks what they hand on. The registration
 * service must send its generating and then its complete broadcast and leave a non-empty token in
 * AppPreference. The token-refresh listener must start the registration service. Singletons are
 * reset after each test so that AppPreference is rebuilt on the next test's Application.
 */
package kr.co.torronor.lifelongeducation.gcm;

import static kr.co.torronor.lifelongeducation.testing.AppTesting.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.testing.AppTesting;

@RunWith(RobolectricTestRunner.class)
public class PushServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppTesting.clearSingletons();
    }

    @Test
    public void registrationStoresTheTokenAndBroadcastsComplete() {
        // Actions are kept in arrival order. One receiver listens for all three actions, so an
        // error broadcast also counts toward the two awaited and then fails the order check.
        List<String> actions = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        };
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        manager.registerReceiver(receiver, new IntentFilter(RegistrationIntentService.ACTION_REGISTRATION_GENERATING));
        manager.registerReceiver(receiver, new IntentFilter(RegistrationIntentService.ACTION_REGISTRATION_COMPLETE));
        manager.registerReceiver(receiver, new IntentFilter(RegistrationIntentService.ACTION_REGISTRATION_ERROR));

        Robolectric.buildService(RegistrationIntentService.class, new Intent(app, RegistrationIntentService.class))
                .create().startCommand(0, 1);

        // LocalBroadcastManager delivers on the main looper, so the looper is pumped until two
        // actions have arrived, failing after ten seconds.
        idleUntil(() -> actions.size() == 2);
        assertEquals(RegistrationIntentService.ACTION_REGISTRATION_GENERATING, actions.get(0));
        assertEquals(RegistrationIntentService.ACTION_REGISTRATION_COMPLETE, actions.get(1));
        assertFalse(AppPreference.getInstance(app).getGCMToken().isEmpty());
    }

    @Test
    public void tokenRefreshStartsRegistrationAgain() {
        Robolectric.buildService(InstanceIDListenerServiceEx.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);

        // Robolectric records services started by another service instead of running them, so the
        // next recorded start is read.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
    }
}
