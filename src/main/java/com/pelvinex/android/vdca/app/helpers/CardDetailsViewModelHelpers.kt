package com.pelvinex.android.vdca.app.helpers

import android.content.Context
import android.net.Uri
import com.pelvinex.android.vdca.app.request2.RequestFactory

/** Helpers of the card-details screen model. */
object CardDetailsViewModelHelpers {

    /**
     * The card art URL of the card-details response; a relative path is resolved against the base URL of the
     * display-card service the details came from.
     */
    fun resolveCardArtUrl(url: String, context: Context): String {
        if (url.isEmpty() || Uri.parse(url).isAbsolute) return url
        return RequestFactory.config.baseUrl().trimEnd('/') + "/" + url.trimStart('/')
    }
}
