package com.pelvinex.android.vdca.app.biometric2

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.TypedValue
import kotlin.jvm.JvmStatic

/**
 * Utility functions to help load resources
 */
object ResourceUtils {
    /**
     * Transform dp type to pixel.
     * @param densityPixel density-independent pixel input
     * @param ctx context
     * @return converted pixel value
     */
    @JvmStatic
    fun dpToPx(densityPixel: Float, ctx: Context): Int {
        val displayMetrics = ctx.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, densityPixel, displayMetrics).toInt()
    }

    /**
     * Get drawable object from resource using the context's theme.
     * @param ctx context for which to load resource
     * @param resourceId resource id
     * @return drawable loaded
     */
    @JvmStatic
    fun loadDrawable(ctx: Context, resourceId: Int): Drawable {
        return ctx.resources.getDrawable(resourceId, ctx.theme)
    }
}
