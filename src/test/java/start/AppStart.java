package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start (README): starts the app as a device would. The stand-in servers take the app's
 * traffic; Robolectric creates the Application named in the manifest; the launcher activity is
 * resolved from the manifest and launched; the loopers run, and the services and screens the app
 * starts are started; what the screen shows at the end is printed and drawn to
 * target/start-screen.png. -Dstart.permissions=granted starts with the permissions granted.
 * Not part of the test command (surefire excludes it outside the "start" profile).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The stand-in servers answer for the app's hosts (stubs/server/backend.properties).
        StandInServers servers = new StandInServers(new File("stubs/server/backend.properties")).start();
        Application app = RuntimeEnvironment.getApplication();
        // Only with this property set are the three permissions granted; otherwise the app starts
        // without these grants.
        if ("granted".equals(System.getProperty("start.permissions"))) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Setting the package keeps out launchers of other apps; get(0) throws
        // IndexOutOfBoundsException when no launcher activity resolves, and takes the first when
        // several do.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // This makes the intent explicit, which launch() needs because it reads the component's
        // class name.
        launcher.setClassName(app, found.get(0).activityInfo.name);

        Activity activity = launch(launcher);
        // Run as the system would for a while: loopers, the services and the app's own screens the
        // app starts.
        for (int step = 0; step < 100; step++) {
            // Each step advances the main looper's clock by 100 ms and runs what falls due, so 100
            // steps cover 10 simulated seconds; the real 20 ms sleep gives threads outside the
            // main looper time to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            // One started service is taken per step, and one without a component is dropped; it is
            // created and given onStartCommand with flags 0 and startId 1, and is never stopped
            // here.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            }
            // A start from the current activity is handled before one from the application
            // context; the other stays queued for a later step.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // A screen of the app's own package replaces the current activity, which is left as it
            // is rather than paused or destroyed; other starts are only printed.
            if (next != null && next.getComponent() != null
                    && app.getPackageName().equals(next.getComponent().getPackageName())) {
                activity = launch(next);
            } else if (next != null) {
                System.out.println("== started outside the app: " + next);
            }
        }
        servers.close();

        System.out.println("== application: " + app.getClass().getName());
        System.out.println("== activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("   texts: " + texts(activity.getWindow().getDecorView()));
        // getShownDialogs also lists dialogs already dismissed, so only those still showing are
        // reported.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog: " + dialog.getClass().getName());
                System.out.println("   texts: " + texts(dialog.getWindow().getDecorView()));
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        saveScreen(activity);
    }

    /**
     * The intent must name a component; a class that is not an Activity makes asSubclass throw
     * ClassCastException, and setup() takes the activity through create, start, postCreate, resume
     * and visible.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not VISIBLE is skipped with its whole subtree, so children of a GONE
        // parent never appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A TextView showing "Hello" and "World" on two lines adds "[Hello / World] "; every
            // entry ends with a space, so the result has a trailing one.
            out.append("[").append(((TextView) view).getText().toString().replace("\n", " / ")).append("] ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** A best effort: drawing needs Robolectric's native graphics, which some machines lack. */
    private static void saveScreen(Activity activity) {
        try {
            View decor = activity.getWindow().getDecorView();
            // createBitmap rejects a zero width or height, which a decor view that was never laid
            // out would give, hence the minimum of 1.
            int width = Math.max(decor.getWidth(), 1);
            int height = Math.max(decor.getHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogView = dialog.getWindow().getDecorView();
                canvas.save();
                // The dialog is centred over the activity: a 720-pixel decor and a 600-pixel
                // dialog give an offset of (720 - 600) / 2 = 60; save and restore undo the
                // translation.
                canvas.translate((width - dialogView.getWidth()) / 2f, (height - dialogView.getHeight()) / 2f);
                dialogView.draw(canvas);
                canvas.restore();
            }
            File file = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screen: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("== screen: not drawn (" + t + ")");
        }
    }
}
