/*
 * Reports whether the app runs as an instant app, and answers false when the Play services instant
 * apps classes are missing at runtime.
 */
package com.pelvinex.android.vdca.app.strings3

import android.content.Context
import com.google.android.gms.instantapps.InstantApps

object InstantAppsChecker {
  fun isInstantApp(context: Context): Boolean {
    return try {
      InstantApps.getPackageManagerCompat(context).isInstantApp
    } catch (error: NoClassDefFoundError) {
      false
    }
  }
}
