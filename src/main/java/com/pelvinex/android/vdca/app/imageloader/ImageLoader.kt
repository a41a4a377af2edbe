package com.pelvinex.android.vdca.app.imageloader

import android.content.Context
import com.pelvinex.android.common.utils.PicassoProvider
import com.squareup.picasso.Picasso

/** The app's image loader (the app's shared Picasso instance, PicassoProvider's). */
object ImageLoader {
    @JvmStatic
    fun getPicasso(context: Context): Picasso = PicassoProvider.getPicasso()
}
