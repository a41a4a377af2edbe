package com.pelvinex.android.vdca.app.imageloader

import android.content.Context
import com.squareup.picasso.Picasso

/** The app's image loader (the shared Picasso instance). */
object ImageLoader {
    @JvmStatic
    fun getPicasso(context: Context): Picasso = Picasso.get()
}
