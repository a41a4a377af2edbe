package com.pelvinex.android.vdca.app.rootdetection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * The device checks that RootDetector calls by reflection (its method name is "d"): whether the device is rooted
 * (a su binary in the system's usual places, a build signed with test keys, a root manager app) and whether a
 * hooking framework runs on it (its installer present or its classes loaded).
 */
public final class RootDetectionBridge {
    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/system/sbin/su", "/sbin/su", "/su/bin/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/system/app/Superuser.apk"};
    private static final String[] ROOT_MANAGERS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su", "com.koushikdutta.superuser"};
    private static final String[] HOOK_INSTALLERS = {"de.robv.android.xposed.installer", "org.lsposed.manager"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge"};

    private RootDetectionBridge() {
    }

    /**
     * The root check: the listener gets the caller's value and the check's result, which equals that value only when
     * no sign of root was found (each sign found sets its own bit in the difference).
     */
    public static void d(Context context, int value, RootDetectionListener listener) {
        int found = 0;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                found |= 1;
            }
        }
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            found |= 2;
        }
        if (anyInstalled(context, ROOT_MANAGERS)) {
            found |= 4;
        }
        listener.onRootDetectionResultReceived(value, value ^ found);
    }

    /** The hook check: 0 when no hooking framework was found. */
    public static int d(Context context) {
        int found = anyInstalled(context, HOOK_INSTALLERS) ? 1 : 0;
        for (String name : HOOK_CLASSES) {
            try {
                Class.forName(name, false, RootDetectionBridge.class.getClassLoader());
                found |= 2;
            } catch (ClassNotFoundException expected) {
                // not loaded
            }
        }
        return found;
    }

    private static boolean anyInstalled(Context context, String[] packageNames) {
        for (String packageName : packageNames) {
            try {
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
