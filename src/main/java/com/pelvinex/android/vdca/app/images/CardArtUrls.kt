package com.pelvinex.android.vdca.app.images

import android.content.Context

/** Where a card's art image is loaded from. */
object CardArtUrls {
    /** The card-on-file service hands the card art as a full URL: it is loaded from there. */
    fun urlFor(context: Context, cardArtUrl: String): String = cardArtUrl
}
