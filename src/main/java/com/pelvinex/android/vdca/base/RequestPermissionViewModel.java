package com.pelvinex.android.vdca.base;

import android.content.pm.PackageManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.vdca.app.address.PermissionHelper;

import javax.inject.Inject;

/**
 * Decides the next step of a runtime-permission request: go on (granted), ask the system, explain
 * first (asked and denied before), or send the user to the app settings (denied for good).
 */
public class RequestPermissionViewModel extends ViewModel {

    public enum Result {
        PERMISSION_GRANTED_BY_USER,
        REQUEST_PERMISSION,
        SHOW_RATIONALE_AND_REQUEST_PERMISSION,
        PERMISSION_DENIED_FOR_FIRST_TIME,
        LINK_TO_SETTINGS
    }

    private final MutableLiveData<Result> permissionResult = new MutableLiveData<>();
    private boolean deniedBefore;

    @Inject
    public RequestPermissionViewModel() {
    }

    public LiveData<Result> getPermissionResult() {
        return permissionResult;
    }

    /** Starts a request for the permissions of {@code type}; {@code granted} tells whether the app holds them. */
    public void requestPermission(PermissionHelper.PermissionType type, boolean granted) {
        if (granted) {
            permissionResult.setValue(Result.PERMISSION_GRANTED_BY_USER);
        } else if (deniedBefore) {
            permissionResult.setValue(Result.SHOW_RATIONALE_AND_REQUEST_PERMISSION);
        } else {
            permissionResult.setValue(Result.REQUEST_PERMISSION);
        }
    }

    /** Handles the system's answer to a permission request. */
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                   boolean shouldShowRequestPermissionRationale) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            permissionResult.setValue(Result.PERMISSION_GRANTED_BY_USER);
        } else if (shouldShowRequestPermissionRationale) {
            deniedBefore = true;
            permissionResult.setValue(Result.PERMISSION_DENIED_FOR_FIRST_TIME);
        } else {
            permissionResult.setValue(Result.LINK_TO_SETTINGS);
        }
    }
}
