package kr.co.torronor.lifelongeducation.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.retrofit.CertRestClient;
import kr.co.torronor.lifelongeducation.retrofit.RestClient;
import kr.co.torronor.lifelongeducation.retrofit.signgate.SignClient;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.WebViewUtils;
import standin.StandInServers;

/**
 * Test helpers. Robolectric keeps a class's static fields from one test to the next while it makes
 * a new Application each time, so the app's singletons are cleared after every test.
 */
public final class AppTesting {
    private AppTesting() {
    }

    /** After each test: the test's stand-in servers (if any) stop and the singletons are cleared. */
    public static void tearDown(StandInServers servers) throws Exception {
        if (servers != null) {
            servers.close();
        }
        clearSingletons();
    }

    public static void clearSingletons() throws ReflectiveOperationException {
        for (Class<?> cls : new Class<?>[]{AppUtils.class, AppPreference.class, RestClient.class,
                CertRestClient.class, SignClient.class, WebViewUtils.class}) {
            Field field = cls.getDeclaredField("sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    /** Stand-in servers on a copy of the backend data, with key=value lines changed. */
    public static StandInServers servers(String... settings) throws IOException {
        File data = File.createTempFile("backend", ".properties");
        data.deleteOnExit();
        StringBuilder text = new StringBuilder(new String(Files.readAllBytes(Paths.get("stubs/server/backend.properties")), "ISO-8859-1"));
        for (String setting : settings) {
            text.append('\n').append(setting);
        }
        Files.write(data.toPath(), text.toString().getBytes("ISO-8859-1"));
        return new StandInServers(data).start();
    }

    /** Runs the main looper until the condition holds (network answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks as a user would; dialog buttons hand the click on through the main looper. */
    public static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String message(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
