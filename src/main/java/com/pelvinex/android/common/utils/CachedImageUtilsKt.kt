/*
 * Shows an image from a file path held by SecureStore, falling back to a resource. One function
 * hands the path to Picasso for an ImageView; the other builds a Drawable synchronously.
 */
@file:JvmName("CachedImageUtilsKt")

package com.pelvinex.android.common.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.pelvinex.android.vdca.app.cache.SecureStore
import java.io.File

fun ImageView.setCachedImageOrDefault(
    resId: Int,
) {
    // When a path is stored, Picasso loads the file asynchronously and shows resId if loading
    // fails; the early return keeps the resource from overwriting that request.
    SecureStore.getStoredString()?.let {
        PicassoProvider.getPicasso()
            .load(File(it))
            .error(
                resId,
            )
            .into(
                this,
            )
        return
    }

    this.setImageResource(
        resId,
    )
}

/**
 * Decodes the stored file on the calling thread and keeps it only if a bitmap came out. A missing
 * path, a failed decode or a missing resource all still end in a non-null Drawable, transparent as
 * the last resort.
 */
fun Context.loadCachedDrawable(resId: Int): Drawable =
    SecureStore.getStoredString()
        ?.let {
            BitmapDrawable(
                resources,
                it,
            ).takeIf {
                it?.bitmap != null
            }
        }
        ?: ContextCompat.getDrawable(
            this,
            resId,
        )
        ?: ColorDrawable(
            Color.TRANSPARENT,
        )
