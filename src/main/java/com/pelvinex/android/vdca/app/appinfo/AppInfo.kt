/*
 * Queries PackageManager for the installer of a package, the app's own PackageInfo and its display
 * label; the first two return null on PackageManager.NameNotFoundException and share no state.
 */
@file:JvmName("AppInfo")

package com.pelvinex.android.vdca.app.appinfo

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.os.Build
import androidx.annotation.RequiresApi

@Suppress("DEPRECATION")
@RequiresApi(Build.VERSION_CODES.R)
@Throws(ClassNotFoundException::class, IllegalAccessException::class, NoSuchFieldException::class)
fun getInstallerPackageName(context: Context, app: PackageInfo?): String? {
    return try {
        val manager = context.packageManager
        // A null app or a null packageName field becomes an empty string before
        // getInstallSourceInfo is called.
        val packageName = (if (app != null) {
            Class.forName("android.content.pm.PackageInfo").getField("packageName").get(app) as String?
        } else {
            null
        }) ?: ""
        // getInstallSourceInfo exists from API 30, which matches the RequiresApi level R on this
        // function.
        manager.getInstallSourceInfo(packageName).installingPackageName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

@Suppress("DEPRECATION")
fun getPackageInfo(context: Context): PackageInfo? {
    return try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0))
        } else {
            val manager = context.packageManager
            val packageName = context.packageName
            try {
                // Below API 33 the int-flags overload runs by reflection, and unwrapping its
                // InvocationTargetException lets NameNotFoundException reach the outer catch,
                // which returns null.
                Class.forName("android.content.pm.PackageManager")
                    .getMethod("getPackageInfo", String::class.java, Int::class.javaPrimitiveType)
                    .invoke(manager, packageName, 0) as PackageInfo?
            } catch (e: Throwable) {
                // Rethrow the exception raised inside the reflected call
                throw e.cause ?: e
            }
        }
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

fun getAppLabel(context: Context): String {
    val applicationInfo: PackageItemInfo = context.applicationInfo
    // labelRes 0 means there is no string resource; a null nonLocalizedLabel then becomes the text
    // "null".
    return if (applicationInfo.labelRes == 0) {
        applicationInfo.nonLocalizedLabel.toString()
    } else {
        context.getString(applicationInfo.labelRes)
    }
}
