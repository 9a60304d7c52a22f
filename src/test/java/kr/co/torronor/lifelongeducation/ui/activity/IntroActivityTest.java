package kr.co.torronor.lifelongeducation.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.torronor.lifelongeducation.R;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @Test
    public void launcherShowsPermissionGuideWithoutPermissions() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(IntroActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof CertificationDialog);
        assertTrue(guide.isShowing());
        assertTrue(guide.findViewById(R.id.confirm_text_view).hasOnClickListeners());
    }
}
