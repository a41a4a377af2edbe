package com.pelvinex.android.vdca.app.address;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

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

    /** The runtime permission the type asks the user for. */
    public static String getPermissionName(Activity activity, PermissionType type) {
        return type == PermissionType.LOCATOR ? Manifest.permission.ACCESS_FINE_LOCATION : Manifest.permission.READ_CONTACTS;
    }

    /** Asks the system for the type's permission; the answer comes to the activity's onRequestPermissionsResult. */
    public static void requestPermission(Activity activity, boolean fromRationale, PermissionType type) {
        ActivityCompat.requestPermissions(activity, new String[]{getPermissionName(activity, type)}, type.ordinal() + 1);
    }

    public static void requestPermissionFromRationale(Activity activity, PermissionType type) {
        requestPermission(activity, true, type);
    }

    /** Explains why the permission is needed; "yes" reaches the listener's positive click. */
    public static void showRationale(Activity activity, PermissionType type, DialogFactory.DialogListener listener) {
        showPermissionDialog(activity, R.string.permission_rationale_message, listener);
    }

    /** The permission was refused for good: offers the app settings; "yes" reaches the listener's positive click. */
    public static void openSettings(Activity activity, PermissionType type, DialogFactory.DialogListener listener) {
        showPermissionDialog(activity, R.string.permission_settings_message, listener);
    }

    /** Opens the app's system settings when the user agreed to go there. */
    public static void notifySettingsResult(Activity activity, boolean openSettings) {
        if (openSettings) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    private static void showPermissionDialog(Activity activity, int messageRes, DialogFactory.DialogListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage(messageRes)
                .setPositiveButton(R.string.push_provisioning_dialog_button_yes, (dialog, which) -> listener.onPositiveClick())
                .setNegativeButton(R.string.push_provisioning_dialog_button_no, (dialog, which) -> listener.onNegativeClick())
                .show();
    }

    /** Packed form of {@link #hasPermission(Context, PermissionType)}: args = {context, type}. */
    public static Object dispatch(Object[] args, int first, int second, int third) {
        return hasPermission((Context) args[0], (PermissionType) args[1]);
    }
}
