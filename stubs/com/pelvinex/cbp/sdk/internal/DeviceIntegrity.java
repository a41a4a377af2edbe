// Part of the stand-in for the maker's payment-token SDK (no registry serves it): the device integrity
// check that the SDK runs before it works: a su binary in the system's usual places, a build signed with
// test keys, a root manager app, or a hooking framework (its classes loaded or its installer present)
// each fail it with the SDK error that names them.
package com.pelvinex.cbp.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelvinex.cbp.sdk.facade.error.CbpError;

import java.io.File;

public final class DeviceIntegrity {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/su/bin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/app/Superuser.apk"};
    private static final String[] ROOT_MANAGERS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser"};
    private static final String[] HOOK_INSTALLERS = {"de.robv.android.xposed.installer", "org.lsposed.manager"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge"};

    private DeviceIntegrity() {
    }

    /** The SDK error of the first problem found, or null when the device passes. */
    public static CbpError check(Context context) {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return new CbpError(CbpError.ROOTED_DEVICE, "su found at " + path);
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return new CbpError(CbpError.TEST_KEYS_BUILD, "The system is built with test keys");
        }
        for (String name : ROOT_MANAGERS) {
            if (installed(context, name)) {
                return new CbpError(CbpError.ROOTED_DEVICE, "Root manager " + name + " is installed");
            }
        }
        for (String name : HOOK_INSTALLERS) {
            if (installed(context, name)) {
                return new CbpError(CbpError.HOOK_FRAMEWORK, "Hooking framework " + name + " is installed");
            }
        }
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, DeviceIntegrity.class.getClassLoader());
                return new CbpError(CbpError.HOOK_FRAMEWORK, "Hooking framework " + name + " is loaded");
            } catch (ClassNotFoundException expected) {
                // not present
            }
        }
        return null;
    }

    private static boolean installed(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
