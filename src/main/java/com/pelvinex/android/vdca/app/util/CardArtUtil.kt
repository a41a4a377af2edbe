package com.pelvinex.android.vdca.app.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Card art bundled with the app. */
object CardArtUtil {
    /**
     * The drawable named after the card's configuration id when the app bundles one, else [defaultResId].
     */
    @JvmStatic
    fun getCardArtDrawable(context: Context, configId: String?, defaultResId: Int): Drawable {
        val resId = if (configId.isNullOrEmpty()) 0
        else context.resources.getIdentifier(configId.lowercase(), "drawable", context.packageName)
        return ContextCompat.getDrawable(context, if (resId != 0) resId else defaultResId)!!
    }
}
