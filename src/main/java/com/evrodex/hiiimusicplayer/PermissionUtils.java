/*
 * Answers whether runtime permissions are granted and forwards permission requests to whichever
 * kind of host is passed in. Several checks are combined with a short-circuit AND. The
 * write-settings check switches to the system settings query on Android 6.0 and later.
 */
package com.evrodex.hiiimusicplayer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class PermissionUtils {

    /**
     * The private constructor prevents instances, so only the static helpers are used.
     */
    private PermissionUtils() {
    }

    public static boolean checkPermissions(Context context, String... permissions) {
        // Stops at the first denied permission; if no permissions are given, the result is true.
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkPermission(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isStoragePermissionGranted(Context context) {
        return checkPermissions(context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isWriteSettingPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android 6.0 on, write-settings access is a special setting that the user
            // switches on, so it is read through canWrite instead of checkSelfPermission.
            return Settings.System.canWrite(context);
        }
        return checkPermission(context, android.Manifest.permission.WRITE_SETTINGS);
    }

    public static void requestPermissions(Object object, int requestCode, String... permissions) {

        // PermissionRequester is tested before AppCompatActivity; any other object is ignored with
        // no request and no error, so no result callback ever arrives.
        if (object instanceof PermissionRequester) {
            ((PermissionRequester) object).requestPermissions(permissions, requestCode);
        } else if (object instanceof AppCompatActivity) {
            ActivityCompat.requestPermissions((AppCompatActivity) object, permissions, requestCode);
        }
    }

}
