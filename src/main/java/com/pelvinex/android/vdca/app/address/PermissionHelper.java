package com.pelvinex.android.vdca.app.address;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds the runtime permissions a feature needs.
 */
public final class PermissionHelper {

    /** The features that need runtime permissions: LOCATOR needs the device location, PERSON_TO_PERSON the contacts. */
    public enum PermissionType {
        LOCATOR,
        PERSON_TO_PERSON
    }

    private PermissionHelper() {
    }

    /** True when every permission of the type is granted to the app. */
    public static boolean hasPermission(Context context, PermissionType type) {
        if (context == null || type == null) {
            return false;
        }
        switch (type) {
            case LOCATOR:
                return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED;
            case PERSON_TO_PERSON:
                return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED;
            default:
                return false;
        }
    }

    /** Packed form of {@link #hasPermission(Context, PermissionType)}: args = {context, type}. */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return hasPermission((Context) args[0], (PermissionType) args[1]);
    }
}
