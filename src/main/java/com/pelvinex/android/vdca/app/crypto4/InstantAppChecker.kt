@file:JvmName("InstantAppChecker")

package com.pelvinex.android.vdca.app.crypto4

import android.content.Context
import com.google.android.gms.instantapps.InstantApps

/**
 * Delegate for the Instant Apps API, whose classes may be missing at runtime.
 */
fun isInstantApp(context: Context): Boolean = try {
    InstantApps.getPackageManagerCompat(context).isInstantApp()
} catch (e: NoClassDefFoundError) {
    false
}
