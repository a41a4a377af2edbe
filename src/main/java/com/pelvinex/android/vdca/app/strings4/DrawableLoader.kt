/*
 * Turns an optional image path into a Drawable with two fallbacks: the decoded bitmap, then the
 * given drawable resource, then a transparent color, so the result is never null.
 */
package com.pelvinex.android.vdca.app.strings4

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

object DrawableLoader {

    @JvmStatic
    fun loadDrawableOrDefault(context: Context, iconUrl: String?, defaultResId: Int): Drawable {
        // The string goes to BitmapDrawable's file-path constructor, which decodes a local file. A
        // failed decode leaves bitmap null, and takeIf then drops the drawable.
        val loadedDrawable = iconUrl?.let { url ->
            BitmapDrawable(context.resources, url).takeIf { drawable ->
                drawable.bitmap != null
            }
        }

        return loadedDrawable
            ?: ContextCompat.getDrawable(context, defaultResId)
            ?: ColorDrawable(Color.TRANSPARENT)
    }
}
