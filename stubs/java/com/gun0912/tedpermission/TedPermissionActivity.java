package com.gun0912.tedpermission;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission's own screen (not served as a Maven artifact): asks the system for
 * the permissions TedPermission.check() found not granted; when the system answers, it tells the
 * listener granted when all of them now are, or shows the denied message and reports the denied
 * ones; then it closes.
 */
public class TedPermissionActivity extends Activity {
    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_DENIED_MESSAGE = "denied_message";
    private static final int REQUEST_PERMISSIONS = 10;

    static PermissionListener sListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ArrayList<String> denied = TedPermission.denied(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
        PermissionListener listener = sListener;
        sListener = null;
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            String deniedMessage = getIntent().getStringExtra(EXTRA_DENIED_MESSAGE);
            if (deniedMessage != null) {
                Toast.makeText(this, deniedMessage, Toast.LENGTH_LONG).show();
            }
            listener.onPermissionDenied(denied);
        }
        finish();
    }
}
