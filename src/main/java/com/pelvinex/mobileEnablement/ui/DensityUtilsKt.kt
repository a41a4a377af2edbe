/*
 * Converts density-independent values to pixels using the screen's dpi relative to the 160 dpi
 * baseline.
 */
package com.pelvinex.mobileEnablement.ui

import android.content.Context
import android.util.DisplayMetrics

fun Context.dpToPx(dp: Int): Int {
    // Integer arithmetic truncates: 3 dp at 420 dpi gives 1260 / 160 = 7, not 7.875.
    return (dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)
}

fun Context.dpToPx(dp: Float): Double {
    return dp.toDouble() * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
}
