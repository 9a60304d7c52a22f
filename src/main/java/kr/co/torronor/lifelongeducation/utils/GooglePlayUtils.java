/*
 * Starts push registration only when Google Play services are usable on the device.
 * getInstanceIdToken first runs the availability check, which shows the platform's repair dialog
 * for recoverable problems or logs unsupported devices. Only on success does it start the
 * registration service.
 */
package kr.co.torronor.lifelongeducation.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesUtil;

import kr.co.torronor.lifelongeducation.gcm.RegistrationIntentService;

public class GooglePlayUtils {

    /**
     * Request code attached to the error dialog, so the result comes back to the activity under
     * this value.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;


    private static boolean checkPlayServices(Activity activity) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // A result code of 0 means the services are available; any other code returns false.
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                CLog.e("This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * 푸시
     *
     * @param activity
     */
    public static void getInstanceIdToken(Activity activity) {
        if (checkPlayServices(activity)) {
            Intent intent = new Intent(activity, RegistrationIntentService.class);
            activity.startService(intent);
        }
    }
}
