package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission (not served as a Maven artifact): check() reads the real grant state
 * of each permission and reports granted at once when all are; otherwise TedPermissionActivity asks
 * the system for the ones not granted and reports the user's answer.
 */
public class TedPermission {
    private final Context mContext;
    private PermissionListener mListener;
    private String mDeniedMessage;
    private String[] mPermissions = new String[0];

    private TedPermission(Context context) {
        mContext = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        mListener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        mDeniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /** The permissions of the list that are not granted now. */
    static ArrayList<String> denied(Context context, String[] permissions) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public void check() {
        ArrayList<String> denied = denied(mContext, mPermissions);
        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            TedPermissionActivity.sListener = mListener;
            mContext.startActivity(new Intent(mContext, TedPermissionActivity.class)
                    .putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]))
                    .putExtra(TedPermissionActivity.EXTRA_DENIED_MESSAGE, mDeniedMessage)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
