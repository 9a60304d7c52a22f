package com.gun0912.tedpermission;

import java.util.ArrayList;

/**
 * Stand-in for TedPermission (not served as a Maven artifact): told whether every asked
 * permission is granted.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
