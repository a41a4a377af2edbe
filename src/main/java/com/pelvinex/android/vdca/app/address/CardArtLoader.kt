@file:JvmName("CardArtLoader")

package com.pelvinex.android.vdca.app.address

import android.graphics.drawable.Drawable
import com.squareup.picasso.Target
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vmcp.VMCPApplication
import com.pelvinex.android.vmcp.views.RoundedCardArtView
import java.io.File

/*
 * CardArtLoader loads card artwork to [RoundedCardArtView] widget. If such artwork downloaded, loads it, otherwise uses fallback drawable
 *
 * @See [RoundedCardArtView]
 */

/**
 * Loads card art to [RoundedCardArtView] from [SecureStore] if artwork is found, otherwise uses [fallbackDrawable]
 *
 */
fun loadCardArt(cardArtView: RoundedCardArtView, fallbackDrawable: Drawable) {
    val filePath = SecureStore.getStoredString()
    if (filePath != null) {
        VMCPApplication.getPicasso().load(File(filePath)).error(fallbackDrawable).into(cardArtView as Target)
    } else {
        cardArtView.setImageDrawable(fallbackDrawable)
    }
}

/**
 * Loads card art to [RoundedCardArtView] from [SecureStore] if artwork is found, otherwise uses [fallbackDrawableId] drawable
 *
 * @see [loadCardArt]
 */
fun loadCardArtFromResource(cardArtView: RoundedCardArtView, fallbackDrawableId: Int) {
    cardArtView.context.getDrawable(fallbackDrawableId)?.let {
        loadCardArt(cardArtView, it)
    }
}
