/*
 * Gives a TextView's current text size in pixels plus 12, truncated toward zero to an Int.
 */
package com.pelvinex.android.vdca.app.links

import android.widget.TextView

object TextSizes {
    @JvmStatic
    fun computeBoostedTextSize(view: TextView): Int {
        val currentSizeInPx = view.textSize
        val result = currentSizeInPx + 12f
        return result.toInt()
    }
}
