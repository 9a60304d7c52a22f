package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission (not served as a Maven artifact): check() reads the real grant state
 * of each permission and reports granted, or denied with the denied ones after showing the denied
 * message. It has no screen of its own to ask the user.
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

    public void check() {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            mListener.onPermissionGranted();
        } else {
            if (mDeniedMessage != null) {
                Toast.makeText(mContext, mDeniedMessage, Toast.LENGTH_LONG).show();
            }
            mListener.onPermissionDenied(denied);
        }
    }
}
